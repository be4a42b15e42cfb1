/*
 * Creates the shared OkHttpClient from the Interceptor that the Koin scope provides, forwarding to
 * AppModulesKt.provideOkHttpClient.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class OkHttpClientProvider extends Lambda<OkHttpClient> implements Function2<Scope, DefinitionParameters, OkHttpClient> {
    public static final OkHttpClientProvider INSTANCE = new OkHttpClientProvider();

    OkHttpClientProvider() {
        super(2);
    }

    @Override
    public final OkHttpClient invoke(Scope scope, DefinitionParameters it) {
        // The interceptor comes from the unqualified Interceptor definition, which NetworkModule
        // fills with the header interceptor, so the client always gets that one.
        return AppModulesKt.provideOkHttpClient((Interceptor) scope.get(Reflection.getOrCreateKotlinClass(Interceptor.class), null, null));
    }
}
