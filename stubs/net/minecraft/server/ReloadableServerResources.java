// Stand-in for Minecraft's net.minecraft.server.ReloadableServerResources: only what Fatepath calls.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.tags.TagManager;
import net.minecraft.world.item.crafting.RecipeManager;

/** The server's own data listeners (tags, then recipes), run before those mods add on AddReloadListenerEvent. */
public class ReloadableServerResources {
    private static final ReloadableServerResources CURRENT = new ReloadableServerResources();

    /** The one set the stand-in's data pack load fills and its servers use (the game hands it to the server it starts). */
    public static ReloadableServerResources current() {
        return CURRENT;
    }

    private final TagManager tagManager = new TagManager();
    private final RecipeManager recipes = new RecipeManager(RegistryAccess.EMPTY);

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public List<PreparableReloadListener> listeners() {
        return List.of(tagManager, recipes);
    }
}
