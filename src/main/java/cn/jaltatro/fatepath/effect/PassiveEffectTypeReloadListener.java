/*
 * Loads datapack passive effect types from the JSON files under passive_effect_types on each
 * resource reload. Each reload first removes the previous datapack types. It then parses every
 * file into a registration keyed by the file's id and hands it to the registry. A file that fails
 * to parse or register is logged and skipped without stopping the others.
 */
package cn.jaltatro.fatepath.effect;

import cn.jaltatro.fatepath.Fatepath;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class PassiveEffectTypeReloadListener extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();

    public PassiveEffectTypeReloadListener() {
        super(GSON, "passive_effect_types");
    }

    @Override
    protected void apply(
            Map<ResourceLocation, JsonElement> object,
            ResourceManager resourceManager,
            ProfilerFiller profiler
    ) {
        // Clearing first lets a file that was removed or changed since the last reload disappear
        // or register again without a duplicate-id error.
        PassiveEffectTypeRegistry.clearDatapackTypes();

        object.forEach((fileId, json) -> {
            try {
                PassiveEffectTypeRegistration registration = parse(fileId, json.getAsJsonObject());
                PassiveEffectTypeRegistry.registerFromDatapack(registration);
                Fatepath.LOGGER.info("Loaded datapack passive effect type {}", registration.id());
            } catch (RuntimeException exception) {
                Fatepath.LOGGER.error("Failed to load passive effect type {}", fileId, exception);
            }
        });
    }

    /**
     * The registration id is the file's resource location, not a value inside the JSON; the
     * attribute key is read only for attribute applications, and otherwise the attribute stays
     * null.
     */
    private static PassiveEffectTypeRegistration parse(ResourceLocation fileId, JsonObject json) {
        PassiveEffectApplication application = PassiveEffectApplication.fromSerialized(json.get("application").getAsString());
        Holder<Attribute> attribute = null;
        if (application.isAttribute()) {
            ResourceLocation attributeId = ResourceLocation.parse(json.get("attribute").getAsString());
            // An attribute id absent from the attribute registry throws, naming both the attribute
            // and the file.
            attribute = BuiltInRegistries.ATTRIBUTE.getHolder(attributeId).orElseThrow(() ->
                    new IllegalArgumentException("Unknown attribute " + attributeId + " (" + fileId + ")"));
        }
        return new PassiveEffectTypeRegistration(fileId, application, attribute);
    }
}
