/*
 * Declares starting a Koin application from a configuring function, and fetching the Koin
 * container once it has started.
 */
package app.startup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.core.Koin;
import org.koin.core.KoinApplication;

public interface AppStarter {
    Koin get();

    KoinApplication start(Function1<? super KoinApplication, Unit> configurer);
}
