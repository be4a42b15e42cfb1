/*
 * Koin definition function that builds an AddressViewModel: when the container asks for one, it
 * looks up the Application and then the API by type in the calling scope and passes both to the
 * constructor.
 */
package app.di;

import app.address.AddressViewModel;

import android.app.Application;

import api.API;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds AddressViewModel directly on the API singleton and the Application; both must be
 * registered before the first lookup.
 */
final class AddressViewModelProvider extends Lambda<AddressViewModel> implements Function2<Scope, DefinitionParameters, AddressViewModel> {
    public static final AddressViewModelProvider INSTANCE = new AddressViewModelProvider();

    AddressViewModelProvider() {
        super(2);
    }

    @Override
    public final AddressViewModel invoke(Scope scope, DefinitionParameters it) {
        // Both lookups use no qualifier and no parameters, and the DefinitionParameters passed in
        // are ignored. If either type has no definition, the view model is never constructed.
        return new AddressViewModel((Application) scope.get(Reflection.getOrCreateKotlinClass(Application.class), null, null), (API) scope.get(Reflection.getOrCreateKotlinClass(API.class), null, null));
    }
}
