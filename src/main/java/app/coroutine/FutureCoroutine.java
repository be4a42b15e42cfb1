package app.coroutine;

import j$.util.function.BiConsumer;

import java.util.concurrent.CompletableFuture;

import s8.a_2;
import s8.d0_2;
import s8.n1_2;

import y7.g_2;

/**
 * Bridges a coroutine and a CompletableFuture: the coroutine's result or failure completes the
 * future, and any completion of the future calls back into the coroutine.
 */
final class FutureCoroutine<T> extends a_2<T> implements BiConsumer<T, Throwable> {
    private final CompletableFuture<T> future;

    public FutureCoroutine(g_2 parentContext, CompletableFuture<T> future) {
        super(parentContext, true, true);
        this.future = future;
    }

    @Override
    protected void v0(T value) {
        future.complete(value);
    }

    @Override
    protected void u0(Throwable cause, boolean handled) {
        // completeExceptionally returns false when the future is already complete, so only then,
        // and only for an unhandled cause, is the failure passed to d0_2.a.
        if (!future.completeExceptionally(cause) && !handled) {
            d0_2.a(d(), cause);
        }
    }

    @Override
    public void accept(T t, Throwable throwable) {
        // Both arguments are ignored; this runs once the future completes, whoever completed it.
        n1_2.a_2.a(this, null, 1, null);
    }
}
