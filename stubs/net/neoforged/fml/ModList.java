// Stand-in for the host's net.neoforged.fml.ModList: only what Fatepath calls (the host is not available here).
package net.neoforged.fml;

import java.util.Set;

/** The loaded mods: here only the game, the loader and Fatepath. */
public class ModList {
    private static final ModList INSTANCE = new ModList(Set.of("minecraft", "neoforge", "fatepath"));
    private final Set<String> loaded;

    private ModList(Set<String> loaded) {
        this.loaded = loaded;
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
