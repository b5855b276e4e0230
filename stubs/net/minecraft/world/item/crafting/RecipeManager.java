// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: only what Fatepath calls.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;

import org.slf4j.LoggerFactory;

/** Recipes from data/<ns>/recipe/**.json, decoded by the serializer their "type" names; a bad file is logged and skipped. */
public class RecipeManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    /**
     * The registries are ignored here; the game keeps them to decode recipes that refer to
     * registry entries.
     */
    public RecipeManager(HolderLookup.Provider registries) {
        super(new Gson(), "recipe");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();
        // Every file is parsed here; the game skips ids whose path starts with an underscore.
        files.forEach((id, json) -> {
            try {
                JsonObject o = json.getAsJsonObject();
                ResourceLocation type = ResourceLocation.parse(o.get("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                if (serializer == null) {
                    throw new IllegalArgumentException("Unknown recipe serializer " + type);
                }
                Recipe<?> recipe = serializer.codec().decodeMap(o).getOrThrow(IllegalArgumentException::new);
                recipes.put(id, new RecipeHolder<>(id, recipe));
            } catch (RuntimeException e) {
                LoggerFactory.getLogger(RecipeManager.class).error("Parsing error loading recipe {}", id, e);
            }
        });
        byName = recipes;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type) {
                out.add((RecipeHolder<T>) holder);
            }
        }
        return out;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // An all-empty input can still match here; the game returns no recipe for it.
        return this.<I, T>getAllRecipesFor(type).stream().filter(h -> h.value().matches(input, level)).findFirst();
    }
}
