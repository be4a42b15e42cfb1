package app.core;

import h8.g_2;

import ha.c_2;

import java.util.HashSet;
import java.util.List;

public final class AppContainer {
    /**
     * Field initializers run before the constructor body, so c_2 receives this while moduleGraph
     * and modules are still null.
     */
    private final c_2 componentManager = new c_2(this);
    private da.c_2 moduleGraph;
    private final HashSet<ea.a_2> modules;

    public AppContainer() {
        new ha.b_2(this);
        moduleGraph = new da.a_2();
        modules = new HashSet<>();
    }

    // Bit 2 of the mask means "start" was left out by the caller, so it falls back to false.
    public static void loadModulesDefault(AppContainer appContainer, List list, boolean start, int i, Object obj) {
        if ((i & 2) != 0) {
            start = false;
        }
        appContainer.loadModules(list, start);
    }
    public final void start() {
        componentManager.i().e();
    }

    public final <T> T resolve(o8.b_2<?> clazz, ga.a_2 qualifier, g8.a_2<? extends fa.a_2> provider) {
        g_2.f(clazz, "clazz");
        return componentManager.i().g(clazz, qualifier, provider);
    }

    public final da.c_2 getModuleGraph() {
        return moduleGraph;
    }

    public final ia.a_2 getInjector() {
        return componentManager.i();
    }

    public final c_2 getComponentManager() {
        return componentManager;
    }
    public final void loadModules(List<ea.a_2> modules, boolean start) {
        g_2.f(modules, "modules");
        // modules is a set, so a repeated module is kept once here, while the full list, repeats
        // included, still goes to componentManager.
        this.modules.addAll(modules);
        componentManager.k(modules);
        if (start) {
            start();
        }
    }
}
