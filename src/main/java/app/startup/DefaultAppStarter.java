package app.startup;

import ba.e_2;

import g8.l_2;

import w7.t_2;

import app.core.a_2;
import app.core.b_2;

public final class DefaultAppStarter implements AppStarter {
    public static final DefaultAppStarter instance = new DefaultAppStarter();
    private static a_2 currentApp;

    private DefaultAppStarter() {
    }

    @Override
    public b_2 start(l_2<? super b_2, t_2> appDeclaration) {
        b_2 app;
        // Registering, running the declaration and calling b() happen under one lock, so two
        // concurrent starts cannot both pass the already-started check.
        synchronized (this) {
            app = b_2.b.a();
            // Registration comes before the declaration runs, so a second start throws before any
            // configuration happens.
            instance.registerApp(app);
            appDeclaration.invoke(app);
            app.b();
        }
        return app;
    }

    @Override
    public a_2 get() {
        // Throws until start has registered an app, so this never returns null.
        a_2 app = currentApp;
        if (app == null) {
            throw new IllegalStateException("KoinApplication has not been started");
        }
        return app;
    }

    private final void registerApp(b_2 app) {
        if (currentApp != null) {
            throw sneakyThrow(new e_2("A Koin Application has already been started"));
        }
        currentApp = app.c();
    }

    // Rethrows the given exception without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
