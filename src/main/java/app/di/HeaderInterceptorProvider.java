/*
 * Koin definition function that builds the app's OkHttp Interceptor. It resolves the Application
 * from the calling scope by type, hands it to AppModulesKt.provideHeaderInterceptor and returns
 * whatever that builds.
 */
package app.di;

import android.app.Application;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import okhttp3.Interceptor;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Supplies the header-adding Interceptor; OkHttpClientProvider resolves Interceptor by type alone
 * and so receives this one.
 */
final class HeaderInterceptorProvider extends Lambda<Interceptor> implements Function2<Scope, DefinitionParameters, Interceptor> {
    public static final HeaderInterceptorProvider INSTANCE = new HeaderInterceptorProvider();

    HeaderInterceptorProvider() {
        super(2);
    }

    @Override
    public final Interceptor invoke(Scope scope, DefinitionParameters it) {
        // The definition parameters are ignored, and a scope without an Application fails this
        // lookup.
        return AppModulesKt.provideHeaderInterceptor((Application) scope.get(Reflection.getOrCreateKotlinClass(Application.class), null, null));
    }
}
