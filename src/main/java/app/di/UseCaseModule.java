/*
 * Declaration lambda that registers four client-side helpers in the root scope: UpdateChecker as a
 * Factory, and PhoneRequester, EventLogger and NotificationRepository as Singles. Each provider
 * object decides how its instance is built and which other definitions it pulls from the scope.
 * Because resolution is lazy, these definitions can depend on types declared in the other modules,
 * as long as all modules are loaded into the same Koin application.
 */
package app.di;

import app.client.PhoneRequester;
import app.client.UpdateChecker;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import notifications.EventLogger;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;

import repository.NotificationRepository;

final class UseCaseModule extends Lambda implements Function1 {
    public static final UseCaseModule INSTANCE = new UseCaseModule();

    UseCaseModule() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        defineModule((Module) obj);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module module) {

        UpdateCheckerProvider factoryProvider = UpdateCheckerProvider.INSTANCE;
        Options options = module.makeOptions(false, false);
        // Kind.Factory means every lookup of UpdateChecker runs the provider again and returns a
        // new object; nothing is cached between injections.
        BeanDefinition definition = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(UpdateChecker.class), null, factoryProvider, Kind.Factory, CollectionsKt.emptyList(), options, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition);

        PhoneRequesterProvider provider = PhoneRequesterProvider.INSTANCE;
        Options options2 = module.makeOptions(false, false);
        // Single: the first lookup creates the PhoneRequester, and every later lookup returns that
        // same object.
        BeanDefinition definition2 = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(PhoneRequester.class), null, provider, Kind.Single, CollectionsKt.emptyList(), options2, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition2);

        EventLoggerProvider provider2 = EventLoggerProvider.INSTANCE;
        Options options3 = module.makeOptions(false, false);
        // EventLogger is also a Single, so all callers log through one shared instance.
        BeanDefinition definition3 = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(EventLogger.class), null, provider2, Kind.Single, CollectionsKt.emptyList(), options3, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition3);

        NotificationRepositoryProvider provider3 = NotificationRepositoryProvider.INSTANCE;
        // Each definition takes its own Options object: none is created at start, and none may
        // override an earlier NotificationRepository definition.
        Options options4 = module.makeOptions(false, false);
        // NotificationRepository needs NotificationDao, which in turn needs AppDatabase.
        BeanDefinition definition4 = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(NotificationRepository.class), null, provider3, Kind.Single, CollectionsKt.emptyList(), options4, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition4);
    }
}
