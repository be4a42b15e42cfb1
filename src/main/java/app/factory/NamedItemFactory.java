package app.factory;

import h8.g_2;

public final class NamedItemFactory {

    /**
     * Each call builds a fresh NamedItem around the given name.
     */
    public static final NamedItem create(String name){
        g_2.f(name, "name");
        return new NamedItem(name);
    }

}
