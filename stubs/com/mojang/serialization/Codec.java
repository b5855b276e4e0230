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
        // The ops argument is ignored and the input is cast to JsonElement, so any other format
        // throws ClassCastException, unlike DataFixerUpper, whose codecs decode through whatever
        // DynamicOps they are given.
        return decodeJson((JsonElement) input);
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return (DataResult<T>) encodeJson(value);
    }

    Codec<Float> FLOAT = primitive("float", e -> e.getAsJsonPrimitive().isNumber() ? e.getAsFloat() : null, com.google.gson.JsonPrimitive::new);
    Codec<Integer> INT = primitive("int", e -> e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : null, com.google.gson.JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive("double", e -> e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : null, com.google.gson.JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("boolean", e -> e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : null, com.google.gson.JsonPrimitive::new);
    Codec<String> STRING = primitive("string", e -> e.getAsJsonPrimitive().isString() ? e.getAsString() : null, com.google.gson.JsonPrimitive::new);

    private static <A> Codec<A> primitive(String name, java.util.function.Function<JsonElement, A> read, java.util.function.Function<A, JsonElement> write) {
        return new Codec<>() {
            @Override
            public DataResult<A> decodeJson(JsonElement json) {
                A value = json != null && json.isJsonPrimitive() ? read.apply(json) : null;
                return value != null ? DataResult.success(value) : DataResult.error(() -> "Not a " + name + ": " + json);
            }

            @Override
            public DataResult<JsonElement> encodeJson(A value) {
                return DataResult.success(write.apply(value));
            }
        };
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<A> validate(java.util.function.Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<A> decodeJson(JsonElement json) {
                return self.decodeJson(json).flatMap(check);
            }

            @Override
            public DataResult<JsonElement> encodeJson(A value) {
                return check.apply(value).flatMap(self::encodeJson);
            }
        };
    }

    default Codec<java.util.List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<java.util.List<A>> decodeJson(JsonElement json) {
                if (json == null || !json.isJsonArray()) {
                    return DataResult.error(() -> "Not a list: " + json);
                }
                java.util.List<A> out = new java.util.ArrayList<>();
                for (JsonElement e : json.getAsJsonArray()) {
                    DataResult<A> r = self.decodeJson(e);
                    if (r.isError()) {
                        return DataResult.error(() -> r.errorMessage().orElse(""));
                    }
                    out.add(r.getOrThrow());
                }
                return DataResult.success(out);
            }

            @Override
            public DataResult<JsonElement> encodeJson(java.util.List<A> value) {
                com.google.gson.JsonArray array = new com.google.gson.JsonArray();
                for (A a : value) {
                    DataResult<JsonElement> r = self.encodeJson(a);
                    if (r.isError()) {
                        return r;
                    }
                    array.add(r.getOrThrow());
                }
                return DataResult.success(array);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        // A key whose value is JSON null counts as present here, in optionalFieldOf too, and goes
        // to this codec, unlike JsonOps in DataFixerUpper, which reads a null value as a missing
        // key.
        return MapCodec.of(in -> in.has(name) ? decodeJson(in.get(name)) : DataResult.error(() -> "No key " + name + " in " + in),
                (v, out) -> encodeJson(v).map(e -> {
                    out.add(name, e);
                    return out;
                }));
    }

    default MapCodec<java.util.Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(in -> in.has(name) ? decodeJson(in.get(name)).map(java.util.Optional::of) : DataResult.success(java.util.Optional.empty()),
                (v, out) -> v.isEmpty() ? DataResult.success(out) : encodeJson(v.get()).map(e -> {
                    out.add(name, e);
                    return out;
                }));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // Encoding always writes the field, even when the value equals the default, unlike
        // DataFixerUpper, which leaves out a value equal to the default.
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), java.util.Optional::of);
    }
}
