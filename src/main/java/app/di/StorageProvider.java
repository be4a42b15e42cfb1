/*
 * Creates the Basket from the Context held in the Koin scope; it runs once, since the definition
 * that uses it is a Single.
 */
package app.di;

import android.content.Context;

import basket.Basket;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class StorageProvider extends Lambda<Basket> implements Function2<Scope, DefinitionParameters, Basket> {
    public static final StorageProvider INSTANCE = new StorageProvider();

    StorageProvider() {
        super(2);
    }

    @Override
    public final Basket invoke(Scope scope, DefinitionParameters it) {
        // Asks for Context rather than Application, so a Context definition must be resolvable in
        // the root scope for the Basket to be built.
        return new Basket((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
