/*
 * Koin definition function that builds a HomeViewModel on each call from the Application found by
 * type in the calling scope. The definition parameters go unused.
 */
package app.di;

import android.app.Application;

import home.HomeViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds HomeViewModel from the Application; ViewModelModule registers it as a Factory, so each
 * request yields a new one.
 */
final class HomeViewModelProvider extends Lambda<HomeViewModel> implements Function2<Scope, DefinitionParameters, HomeViewModel> {
    public static final HomeViewModelProvider INSTANCE = new HomeViewModelProvider();

    HomeViewModelProvider() {
        super(2);
    }

    @Override
    public final HomeViewModel invoke(Scope scope, DefinitionParameters it) {
        // If there is no Application definition, this lookup fails before the view model is
        // constructed.
        return new HomeViewModel((Application) scope.get(Reflection.getOrCreateKotlinClass(Application.class), null, null));
    }
}
