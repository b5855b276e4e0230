// Stand-in for the host's com.mojang.serialization.DataResult: only what Fatepath calls (the host is not available here).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // An error here carries no partial result, unlike DataFixerUpper, whose errors may hold
        // one that map and flatMap carry along.
        return new DataResult<>(null, message);
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return Optional.ofNullable(error == null ? value : null);
    }

    public Optional<String> errorMessage() {
        return error == null ? Optional.empty() : Optional.of(error.get());
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return error == null ? success(function.apply(value)) : error(error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        return error == null ? function.apply(value) : error(error);
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error.get());
        }
        return value;
    }

    public R getOrThrow(Function<String, ? extends RuntimeException> exception) {
        if (error != null) {
            throw exception.apply(error.get());
        }
        return value;
    }
}
