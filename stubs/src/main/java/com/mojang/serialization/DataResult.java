// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(final R value, final Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(final R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(final Supplier<String> message) {
        // An error here never carries a partial value, which the library's DataResult can.
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return this.error == null ? Optional.of(this.value) : Optional.empty();
    }

    public Optional<String> errorMessage() {
        return this.error == null ? Optional.empty() : Optional.of(this.error.get());
    }

    public <T> DataResult<T> map(final Function<? super R, ? extends T> function) {
        return this.error == null ? success(function.apply(this.value)) : error(this.error);
    }

    public <T> DataResult<T> flatMap(final Function<? super R, DataResult<T>> function) {
        return this.error == null ? function.apply(this.value) : error(this.error);
    }

    public R getOrThrow() {
        if (this.error != null) {
            throw new IllegalStateException(this.error.get());
        }
        return this.value;
    }
}
