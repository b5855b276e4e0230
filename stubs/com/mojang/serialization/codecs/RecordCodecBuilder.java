// Stand-in for Mojang's com.mojang.serialization.codecs.RecordCodecBuilder: only what Fatepath calls.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** A record's fields, each a map codec with its getter; group(...).apply(instance, constructor) builds the record codec. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** The instance is untyped here so that the record type is worked out from the fields' getters. */
    public static <O> MapCodec<O> mapCodec(Function<Instance<?>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    public static <O> Codec<O> create(Function<Instance<?>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static final class Instance<X> {
        public <O, A> P1<O, A> group(RecordCodecBuilder<O, A> a) {
            return new P1<>(List.of(a));
        }

        public <O, A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(List.of(a, b));
        }

        public <O, A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(List.of(a, b, c));
        }

        public <O, A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                    RecordCodecBuilder<O, D> d) {
            return new P4<>(List.of(a, b, c, d));
        }

        public <O, A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                          RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new P5<>(List.of(a, b, c, d, e));
        }

        public <O, A, B, C, D, E, G> P6<O, A, B, C, D, E, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e,
                                                                RecordCodecBuilder<O, G> g) {
            return new P6<>(List.of(a, b, c, d, e, g));
        }
    }

    /** Decodes every field (the first error wins) and hands the values to the constructor; encodes through the getters. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        MapCodec<O> codec = MapCodec.of(in -> {
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                DataResult<?> r = fields.get(i).codec.decodeMap(in);
                // DataFixerUpper combines the errors of every field; here decoding stops at the
                // first field that fails.
                if (r.isError()) {
                    return DataResult.error(() -> r.errorMessage().orElse(""));
                }
                values[i] = r.getOrThrow();
            }
            return DataResult.success(constructor.apply(values));
        }, (value, out) -> {
            DataResult<JsonObject> result = DataResult.success(out);
            for (RecordCodecBuilder field : fields) {
                result = result.flatMap(o -> field.codec.encodeMap(field.getter.apply(value), o));
            }
            return result;
        });
        return new RecordCodecBuilder<>(Function.identity(), codec);
    }

    private abstract static class Product<O> {
        final List<RecordCodecBuilder<O, ?>> fields;

        Product(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P1<O, A> extends Product<O> {
        P1(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        /**
         * The instance argument is ignored; the field list alone builds the codec, unlike
         * DataFixerUpper, where the instance does the combining.
         */
        public RecordCodecBuilder<O, O> apply(Instance<?> i, Function<A, O> fn) {
            return build(fields, v -> fn.apply((A) v[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P2<O, A, B> extends Product<O> {
        P2(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public RecordCodecBuilder<O, O> apply(Instance<?> i, BiFunction<A, B, O> fn) {
            return build(fields, v -> fn.apply((A) v[0], (B) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P3<O, A, B, C> extends Product<O> {
        P3(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public RecordCodecBuilder<O, O> apply(Instance<?> i, Function3<A, B, C, O> fn) {
            return build(fields, v -> fn.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P4<O, A, B, C, D> extends Product<O> {
        P4(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public RecordCodecBuilder<O, O> apply(Instance<?> i, Function4<A, B, C, D, O> fn) {
            return build(fields, v -> fn.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P5<O, A, B, C, D, E> extends Product<O> {
        P5(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public RecordCodecBuilder<O, O> apply(Instance<?> i, Function5<A, B, C, D, E, O> fn) {
            return build(fields, v -> fn.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P6<O, A, B, C, D, E, G> extends Product<O> {
        P6(List<RecordCodecBuilder<O, ?>> f) { super(f); }

        public RecordCodecBuilder<O, O> apply(Instance<?> i, Function6<A, B, C, D, E, G, O> fn) {
            return build(fields, v -> fn.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5]));
        }
    }
}
