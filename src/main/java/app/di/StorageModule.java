/*
 * Declaration lambda that registers Basket as a lazily created Single in the root scope, built by
 * StorageProvider.
 */
package app.di;

import basket.Basket;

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

final class StorageModule extends Lambda implements Function1 {
    public static final StorageModule INSTANCE = new StorageModule();

    StorageModule() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // Koin passes the module under construction; the Unit result satisfies the Module to Unit
        // function type.
        defineModule((Module) obj);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module module) {
        StorageProvider provider = StorageProvider.INSTANCE;
        Options options = module.makeOptions(false, false);
        // Single means every consumer shares one Basket object for the life of the root scope, so
        // every injection point receives the same instance.
        BeanDefinition definition = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(Basket.class), null, provider, Kind.Single, CollectionsKt.emptyList(), options, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition);
    }
}
