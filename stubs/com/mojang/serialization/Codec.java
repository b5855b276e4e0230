// Stand-in for the host's com.mojang.serialization.Codec: only what Fatepath calls (the host is not available here).
package com.mojang.serialization;

import com.google.gson.JsonElement;

/**
 * A two-way converter between a value and its serialized form. The stand-in's codecs read and
 * write JSON; parse/encodeStart take JsonOps.INSTANCE as the host's callers pass it.
 */
public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    DataResult<JsonElement> encodeJson(A value);

    @SuppressWarnings("unchecked")
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decodeJson((JsonElement) input);
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return (DataResult<T>) encodeJson(value);
    }
}
