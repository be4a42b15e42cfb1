/*
 * Wraps one Koin instance and its scope registry. loadModules records modules in a set, passes
 * them to the registry, and can then call start, which builds the root scope's eager instances.
 * resolve and getInjector work on that same root scope. Definitions reach the registry only
 * through loadModules, so it has to run before start or resolve can see them.
 */
package app.core;

import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import org.koin.core.Koin;
import org.koin.core.logger.EmptyLogger;
import org.koin.core.logger.Logger;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.PropertyRegistry;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;

public final class AppContainer {
    /**
     * The registries belong to the Koin this container stands for; field initializers run before
     * the constructor body, while logger and modules are still null.
     */
    private final Koin koin = new Koin();
    private final ScopeRegistry componentManager = new ScopeRegistry(koin);
    /**
     * Set to an EmptyLogger in the constructor; nothing in this class replaces it.
     */
    private Logger logger;
    /**
     * A set, so a module loaded twice is kept once here, though the registry still receives it
     * each time.
     */
    private final HashSet<Module> modules;

    public AppContainer() {
        new PropertyRegistry(koin);
        logger = new EmptyLogger();
        modules = new HashSet<>();
    }

    // Bit 2 of the mask means "start" was left out by the caller, so it falls back to false.
    public static void loadModulesDefault(AppContainer appContainer, List list, boolean start, int mask, Object marker) {
        if ((mask & 2) != 0) {
            start = false;
        }
        appContainer.loadModules(list, start);
    }
    public final void start() {
        componentManager.getRootScope().createEagerInstances$koin_core();
    }

    public final <T> T resolve(KClass<?> clazz, Qualifier qualifier, Function0<? extends DefinitionParameters> provider) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        // Only clazz is checked; a null qualifier or provider goes to the root scope unchanged.
        return componentManager.getRootScope().get(clazz, qualifier, provider);
    }

    public final Logger getLogger() {
        return logger;
    }

    public final Scope getInjector() {
        return componentManager.getRootScope();
    }

    public final ScopeRegistry getComponentManager() {
        return componentManager;
    }
    public final void loadModules(List<Module> modules, boolean start) {
        Intrinsics.checkNotNullParameter(modules, "modules");
        this.modules.addAll(modules);
        componentManager.loadModules$koin_core(modules);
        if (start) {
            start();
        }
    }
}
