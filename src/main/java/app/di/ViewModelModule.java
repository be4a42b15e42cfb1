/*
 * Declaration lambda for the view-model module, covering HomeViewModel, PhoneViewModel and
 * AddressViewModel. As Factory definitions in the root scope, each one is built anew on every
 * resolution. Keeping one instance per screen is left to Android's ViewModelStore, which
 * koin-android consults when a view model is requested.
 */
package app.di;

import app.address.AddressViewModel;

import home.HomeViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.dsl.ModuleExtKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;

import phone.PhoneViewModel;

/**
 * Registers the three view models as Factory definitions, and each one is marked as a view model (setIsViewModel) after
 * it is added to the module.
 */
final class ViewModelModule extends Lambda implements Function1 {
    public static final ViewModelModule INSTANCE = new ViewModelModule();

    ViewModelModule() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        defineModule((Module) obj);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module module) {

        HomeViewModelProvider factoryProvider = HomeViewModelProvider.INSTANCE;
        Options options = module.makeOptions(false, false);
        // No secondary types and no qualifier: HomeViewModel is found only by its exact class.
        BeanDefinition definition = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(HomeViewModel.class), null, factoryProvider, Kind.Factory, CollectionsKt.emptyList(), options, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition);
        // Marking after addDefinition works because the module's set holds this same object, so it
        // sees the view-model flag once it is set.
        ModuleExtKt.setIsViewModel(definition);

        PhoneViewModelProvider factoryProvider2 = PhoneViewModelProvider.INSTANCE;
        Options options2 = module.makeOptions(false, false);
        BeanDefinition definition2 = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(PhoneViewModel.class), null, factoryProvider2, Kind.Factory, CollectionsKt.emptyList(), options2, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition2);
        ModuleExtKt.setIsViewModel(definition2);

        AddressViewModelProvider factoryProvider3 = AddressViewModelProvider.INSTANCE;
        Options options3 = module.makeOptions(false, false);
        // Each definition gets its own Properties object, where setIsViewModel stores its flag, so
        // the marks on the three view models never mix.
        BeanDefinition definition3 = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(AddressViewModel.class), null, factoryProvider3, Kind.Factory, CollectionsKt.emptyList(), options3, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition3);
        ModuleExtKt.setIsViewModel(definition3);
    }
}
