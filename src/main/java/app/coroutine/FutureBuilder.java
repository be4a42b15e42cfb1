package app.coroutine;

import java.util.concurrent.CompletableFuture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class FutureBuilder {

    public static final <T> CompletableFuture<T> start(
            CoroutineScope scope,
            CoroutineContext context,
            CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block) {
        // Any start mode for which start.isLazy() is true is rejected before a coroutine or future is
        // created.
        if (start.isLazy()) {
            throw new IllegalArgumentException(start+" start is not supported");
        }

        final CoroutineContext newContext = CoroutineContextKt.newCoroutineContext(scope, context);
        final CompletableFuture<T> future = new CompletableFuture<>();
        FutureCoroutine<T> coroutine = new FutureCoroutine<T>(newContext, future);
        // Links the future back to the coroutine, so completing or cancelling it from outside
        // reaches accept().
        future.whenComplete(coroutine);
        coroutine.start(start, coroutine, block);
        // The future is returned at once and completes later through onCompleted or onCancelled.
        return future;
    }

    /**
     * Fills in the default context and start mode for the arguments flagged in the mask.
     */
    public static CompletableFuture start$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        // Bit 1 of the mask replaces context with EmptyCoroutineContext.INSTANCE and bit 2 replaces start with DEFAULT;
        // mask 3 replaces both.
        return start(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }
}
