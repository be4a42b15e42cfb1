package app.coroutine;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/**
 * Bridges a coroutine and a CompletableFuture: the coroutine's result or failure completes the
 * future, and any completion of the future calls back into the coroutine.
 */
final class FutureCoroutine<T> extends AbstractCoroutine<T> implements BiConsumer<T, Throwable> {
    private final CompletableFuture<T> future;

    public FutureCoroutine(CoroutineContext parentContext, CompletableFuture<T> future) {
        super(parentContext, true, true);
        this.future = future;
    }

    @Override
    protected void onCompleted(T value) {
        future.complete(value);
    }

    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        // completeExceptionally returns false when the future is already complete, so only then,
        // and only for an unhandled cause, is the failure passed to handleCoroutineException.
        if (!future.completeExceptionally(cause) && !handled) {
            CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
        }
    }

    @Override
    public void accept(T t, Throwable throwable) {
        // Both arguments are ignored; this runs once the future completes, whoever completed it.
        cancel((CancellationException) null);
    }
}
