package app.startup;

import g8.l_2;

import na.a_2;

import w7.t_2;

import app.core.b_2;

public final class AppStartKt {

    /**
     * Delegates to the starter from a_2.a.a() and returns the app it starts.
     */
    public static final b_2 startApp(l_2<? super b_2, t_2> appDeclaration) {
        return a_2.a.a().start(appDeclaration);
    }
}
