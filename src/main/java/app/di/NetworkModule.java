/*
 * Declaration lambda for the network module: it adds four Single definitions to the root scope,
 * for the header Interceptor, OkHttpClient, API and Gson. Nothing is built while declaring; each
 * provider runs on first lookup and pulls its own dependencies. A request for API therefore
 * resolves OkHttpClient, which resolves the Interceptor, and then resolves Gson. Each type appears
 * once, as the override flag set to false requires.
 */
package app.di;

import api.API;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;

final class NetworkModule extends Lambda implements Function1 {
    public static final NetworkModule INSTANCE = new NetworkModule();

    NetworkModule() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        defineModule((Module) obj);
        return Unit.INSTANCE;
    }

    public final void defineModule(Module module) {

        // Registered under the bare Interceptor type, so any unqualified Interceptor lookup in
        // this graph gets this header interceptor; OkHttpClientProvider relies on that.
        HeaderInterceptorProvider provider = HeaderInterceptorProvider.INSTANCE;
        Options options = module.makeOptions(false, false);
        BeanDefinition definition = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(Interceptor.class), null, provider, Kind.Single, CollectionsKt.emptyList(), options, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition);

        OkHttpClientProvider provider2 = OkHttpClientProvider.INSTANCE;
        Options options2 = module.makeOptions(false, false);
        BeanDefinition definition2 = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(OkHttpClient.class), null, provider2, Kind.Single, CollectionsKt.emptyList(), options2, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition2);

        // Gson is declared after API, which works because definitions are resolved at lookup time,
        // not in declaration order.
        ApiProvider provider3 = ApiProvider.INSTANCE;
        Options options3 = module.makeOptions(false, false);
        BeanDefinition definition3 = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(API.class), null, provider3, Kind.Single, CollectionsKt.emptyList(), options3, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition3);

        GsonProvider provider4 = GsonProvider.INSTANCE;
        Options options4 = module.makeOptions(false, false);
        // makeOptions(false, false) means Gson is not created eagerly at start and may not
        // override an existing Gson definition.
        BeanDefinition definition4 = new BeanDefinition<>(module.getRootScope(), Reflection.getOrCreateKotlinClass(Gson.class), null, provider4, Kind.Single, CollectionsKt.emptyList(), options4, new Properties());
        ModuleKt.addDefinition(module.getDefinitions(), definition4);
    }
}
