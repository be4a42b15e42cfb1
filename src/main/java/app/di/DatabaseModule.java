/*
 * Declaration lambda that registers AppDatabase as a lazily built Single in the root scope, with
 * DatabaseProvider as its factory. DaoProvider resolves this definition to reach its DAO.
 */
package app.di;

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

import ru.dalnedor.otf.data.database.AppDatabase;

final class DatabaseModule extends Lambda implements Function1 {
    public static final DatabaseModule INSTANCE = new DatabaseModule();

    DatabaseModule() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast holds because Koin calls this lambda only with the Module it is declaring.
        defineModule((Module) obj);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module module) {
        DatabaseProvider provider = DatabaseProvider.INSTANCE;
        Options options = module.makeOptions(false, false);
        // Kind.Single keeps one AppDatabase object, so every DAO taken from it works against the
        // same database instance.
        BeanDefinition definition = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(AppDatabase.class), null, provider, Kind.Single, CollectionsKt.emptyList(), options, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition);
    }
}
