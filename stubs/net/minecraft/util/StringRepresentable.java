// Stand-in for the host's net.minecraft.util.StringRepresentable: only what Fatepath calls (the host is not available here).
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Reads and writes an enum constant by its serialized name. */
    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;

        EnumCodec(E[] values) {
            this.values = values;
        }

        public E byName(String name) {
            return Arrays.stream(values).filter(v -> v.getSerializedName().equals(name)).findFirst().orElse(null);
        }

        public E byName(String name, E fallback) {
            E value = byName(name);
            return value != null ? value : fallback;
        }

        @Override
        public DataResult<E> decodeJson(JsonElement json) {
            E value = json.isJsonPrimitive() ? byName(json.getAsString()) : null;
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + json);
        }

        @Override
        public DataResult<JsonElement> encodeJson(E value) {
            return DataResult.success(new JsonPrimitive(value.getSerializedName()));
        }
    }
}
