package app.coroutine;

import g8.p_2;

import j$.wrappers.$r8$wrapper$java$util$function$BiConsumer$_WRP;

import java.util.concurrent.CompletableFuture;

import s8.h0_2;
import s8.i0_2;
import s8.y_2;

import y7.d_2;
import y7.g_2;
import y7.h_2;

public final class FutureBuilder {

    public static final <T> CompletableFuture<T> start(
            h0_2 scope,
            g_2 context,
            i0_2 start,
            p_2<? super h0_2, ? super d_2<? super T>, ?> block) {
        // Any start mode for which start.d() is true is rejected before a coroutine or future is
        // created.
        if (start.d()) {
            throw new IllegalArgumentException(start+" start is not supported");
        }

        final g_2 newContext = y_2.d(scope, context);
        final CompletableFuture<T> future = new CompletableFuture<>();
        FutureCoroutine<T> coroutine = new FutureCoroutine<T>(newContext, future);
        // Links the future back to the coroutine, so completing or cancelling it from outside
        // reaches accept().
        future.whenComplete($r8$wrapper$java$util$function$BiConsumer$_WRP.convert(coroutine));
        coroutine.w0(start, coroutine, block);
        // The future is returned at once and completes later through v0 or u0.
        return future;
    }

    /**
     * Fills in the default context and start mode for the arguments flagged in the mask.
     */
    public static CompletableFuture start$default(h0_2 scope, g_2 context, i0_2 start, p_2 block, int mask, Object marker) {
        // Bit 1 of the mask replaces context with h_2.a and bit 2 replaces start with DEFAULT;
        // mask 3 replaces both.
        return start(scope, (mask & 1) != 0 ? h_2.a : context, (mask & 2) != 0 ? i0_2.DEFAULT : start, block);
    }
}
