// Stand-in for Minecraft's net.minecraft.resources.RegistryFileCodec: only what Fatepath calls.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

/**
 * A holder named by id. The stand-in has no data-driven (worldgen) registries to bind it from, so a
 * decoded holder stays unbound; inline values are read when allowed.
 */
public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;
    private final Codec<E> elementCodec;
    private final boolean allowInline;

    private RegistryFileCodec(ResourceKey<? extends Registry<E>> registryKey, Codec<E> elementCodec, boolean allowInline) {
        this.registryKey = registryKey;
        this.elementCodec = elementCodec;
        this.allowInline = allowInline;
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> key, Codec<E> codec, boolean allowInline) {
        return new RegistryFileCodec<>(key, codec, allowInline);
    }

    @Override
    public DataResult<Holder<E>> decodeJson(JsonElement json) {
        if (json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            ResourceLocation id = ResourceLocation.tryParse(json.getAsString());
            // A string that is not a valid id is an error here even when inline values are
            // allowed, whereas the game then tries the element codec.
            return id == null ? DataResult.error(() -> "Not a valid resource location: " + json)
                    : DataResult.success(new Holder.Reference<>(ResourceKey.create(registryKey, id), null));
        }
        return allowInline ? elementCodec.decodeJson(json).map(Holder::direct) : DataResult.error(() -> "Inline definitions not allowed here");
    }

    @Override
    public DataResult<JsonElement> encodeJson(Holder<E> value) {
        return value.unwrapKey().<DataResult<JsonElement>>map(k -> DataResult.success(new JsonPrimitive(k.location().toString())))
                .orElseGet(() -> allowInline ? elementCodec.encodeJson(value.value()) : DataResult.error(() -> "Inline definitions not allowed here"));
    }
}
