/*
 * Builds the shared Gson through AppModulesKt.provideGson; the scope and parameters go unused
 * because the Gson setup draws on nothing else in the graph.
 */
package app.di;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class GsonProvider extends Lambda<Gson> implements Function2<Scope, DefinitionParameters, Gson> {
    public static final GsonProvider INSTANCE = new GsonProvider();

    GsonProvider() {
        super(2);
    }

    @Override
    public final Gson invoke(Scope scope, DefinitionParameters it) {
        return AppModulesKt.provideGson();
    }
}
