// Stand-in for Mojang's com.mojang.serialization.MapCodec: only what Fatepath calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Reads and writes a value as fields of a JSON object (the stand-in's codecs work on JSON). */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decodeMap(JsonObject input);

    public abstract DataResult<JsonObject> encodeMap(A value, JsonObject output);

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return of(in -> DataResult.success(value.get()), (v, out) -> DataResult.success(out));
    }

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder,
                                     java.util.function.BiFunction<A, JsonObject, DataResult<JsonObject>> encoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decodeMap(JsonObject input) {
                return decoder.apply(input);
            }

            @Override
            public DataResult<JsonObject> encodeMap(A value, JsonObject output) {
                return encoder.apply(value, output);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public MapCodec<A> validate(Function<A, DataResult<A>> check) {
        return of(in -> decodeMap(in).flatMap(check), (v, out) -> check.apply(v).flatMap(ok -> encodeMap(ok, out)));
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(in -> decodeMap(in).map(to), (v, out) -> encodeMap(from.apply(v), out));
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public DataResult<A> decodeJson(JsonElement json) {
                return json != null && json.isJsonObject() ? self.decodeMap(json.getAsJsonObject())
                        : DataResult.error(() -> "Not a JSON object: " + json);
            }

            @Override
            public DataResult<JsonElement> encodeJson(A value) {
                return self.encodeMap(value, new JsonObject()).map(o -> o);
            }
        };
    }

    public <T> DataResult<A> decode(DynamicOps<T> ops, T input) {
        // This takes the whole input and needs a JSON object through codec(), unlike
        // DataFixerUpper's MapCodec.decode, which takes a MapLike of fields already read.
        return codec().parse(ops, input);
    }
}
