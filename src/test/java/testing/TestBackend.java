/*
 * Shared by the Robolectric tests. Every test setup calls start, which launches the server only
 * once per JVM but re-points the app each time. await and awaitAnswers poll a condition and idle
 * the main looper between checks, because answers posted to the main thread run only when the test
 * idles it.
 */
package testing;

import android.os.Looper;
import app.di.ServiceLocator;
import app.prefs.AppParams;
import backend.BackendServer;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Shadows;

/** Starts one backend stand-in per JVM, points the app at it and waits for Retrofit answers in Robolectric tests. */
public final class TestBackend {
    /**
     * Static and created lazily, so one server and its in-memory state outlive individual tests.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Set on every call, so it is in place whichever test runs first.
        System.setProperty("otf.api.url", server.url());
        try {
            // AppParams keeps the preferences of the first Application it saw (one per real
            // process); each test has its own Application.
            Field cached = AppParams.class.getDeclaredField("prefs");
            cached.setAccessible(true);
            // The field is static, hence the null target object.
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    public static boolean await(BooleanSupplier cond) {
        // The deadline is ten seconds from now. Each round idles the main looper, checks the
        // condition and sleeps 20 ms so that HTTP threads can progress, which gives about 500
        // rounds before false.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as false.
                return false;
            }
        }
    }

    /** Waits until the app's HTTP client has no request left and the main thread has run every answer. */
    public static void awaitAnswers() {
        Dispatcher http = ServiceLocator.get(OkHttpClient.class).dispatcher();
        BooleanSupplier none = () -> http.runningCallsCount() + http.queuedCallsCount() == 0;
        // An answer run on the main thread may send the next request.
        boolean answered = await(() -> {
            // The count is read twice: running main-thread answers may queue a new call, so the
            // wait ends only when it is zero both before and after idling.
            if (!none.getAsBoolean()) return false;
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return none.getAsBoolean();
        });
        if (!answered) throw new AssertionError("the server's answers did not all come in 10 s");
    }
}
