package testing;

import android.os.Looper;
import app.prefs.AppParams;
import backend.BackendServer;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.Shadows;

/** Starts one backend stand-in per JVM, points the app at it and waits for Retrofit answers in Robolectric tests. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("otf.api.url", server.url());
        try {
            // AppParams keeps the preferences of the first Application it saw (one per real
            // process); each test has its own Application.
            Field cached = AppParams.class.getDeclaredField("prefs");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    public static boolean await(BooleanSupplier cond) {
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
                return false;
            }
        }
    }
}
