/*
 * Koin definition function for the API single: on first lookup it pulls the OkHttpClient and Gson
 * singles from the scope and passes them to AppModulesKt.provideApi.
 */
package app.di;

import api.API;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import okhttp3.OkHttpClient;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class ApiProvider extends Lambda<API> implements Function2<Scope, DefinitionParameters, API> {
    public static final ApiProvider INSTANCE = new ApiProvider();

    ApiProvider() {
        super(2);
    }

    @Override
    public final API invoke(Scope scope, DefinitionParameters it) {
        // Both lookups use no qualifier and no parameters, so each one matches the single unnamed
        // definition of that type.
        return AppModulesKt.provideApi((OkHttpClient) scope.get(Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, null), (Gson) scope.get(Reflection.getOrCreateKotlinClass(Gson.class), null, null));
    }
}
