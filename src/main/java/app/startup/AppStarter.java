package app.startup;

import g8.l_2;

import w7.t_2;

import app.core.a_2;
import app.core.b_2;

/**
 * get throws until start has run; start runs the configurer.
 */
public interface AppStarter {
    a_2 get();

    b_2 start(l_2<? super b_2, t_2> configurer);
}
