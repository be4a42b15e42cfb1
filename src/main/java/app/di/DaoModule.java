/*
 * Declaration lambda for the DAO module: when Koin runs it on a module, it registers one
 * NotificationDao definition in the root scope, built lazily by DaoProvider from the AppDatabase
 * single.
 */
package app.di;

import app.notifications.NotificationDao;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;

final class DaoModule extends Lambda implements Function1 {
    public static final DaoModule INSTANCE = new DaoModule();

    DaoModule() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // Koin hands in the module being declared; Unit is returned because the lambda's Kotlin
        // type is Module to Unit.
        defineModule((Module) obj);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module module) {
        DaoProvider provider = DaoProvider.INSTANCE;
        Options options = module.makeOptions(false, false);
        // Single kind, with no qualifier and no secondary types: one NotificationDao per root
        // scope, created on first lookup and reused afterwards.
        BeanDefinition definition = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(NotificationDao.class), null, provider, Kind.Single, CollectionsKt.emptyList(), options, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition);
    }
}
