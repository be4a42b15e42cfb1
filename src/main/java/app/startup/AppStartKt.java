package app.startup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.core.KoinApplication;

public final class AppStartKt {

    /**
     * Delegates to the default starter, DefaultAppStarter, and returns the app it starts.
     */
    public static final KoinApplication startApp(Function1<? super KoinApplication, Unit> appDeclaration) {
        return DefaultAppStarter.instance.start(appDeclaration);
    }
}
