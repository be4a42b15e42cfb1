package app.startup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.error.KoinAppAlreadyStartedException;

public final class DefaultAppStarter implements AppStarter {
    public static final DefaultAppStarter instance = new DefaultAppStarter();
    private static Koin currentApp;

    private DefaultAppStarter() {
    }

    @Override
    public KoinApplication start(Function1<? super KoinApplication, Unit> appDeclaration) {
        KoinApplication app;
        // Registering, running the declaration and calling createEagerInstances() happen under one lock, so two
        // concurrent starts cannot both pass the already-started check.
        synchronized (this) {
            app = KoinApplication.Companion.init();
            // Registration comes before the declaration runs, so a second start throws before any
            // configuration happens.
            instance.registerApp(app);
            appDeclaration.invoke(app);
            app.createEagerInstances();
        }
        return app;
    }

    @Override
    public Koin get() {
        // Throws until start has registered an app, so this never returns null.
        Koin app = currentApp;
        if (app == null) {
            throw new IllegalStateException("KoinApplication has not been started");
        }
        return app;
    }

    private final void registerApp(KoinApplication app) {
        if (currentApp != null) {
            throw sneakyThrow(new KoinAppAlreadyStartedException("A Koin Application has already been started"));
        }
        currentApp = app.getKoin();
        // Koin's own lookups (koin-android's viewModel delegates) go through GlobalContext.
        GlobalContext.INSTANCE.startKoin(app);
    }

    // Rethrows the given exception without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
