/*
 * Starts the app once per process. onCreate stores the Application statically, installs the emoji
 * set, and starts Koin with six modules. If Koin is already running, it binds the new Application
 * into the running container and reloads the modules. AppContext, reached through several aliased
 * fields, then gives out objects from the ServiceLocator plus session values from Prefs and a
 * static last order.
 */
package ru.dalnedor.otf;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import api.API;

import app.di.AppModulesKt;
import app.di.ServiceLocator;
import app.prefs.Prefs;
import app.startup.AppStartKt;
import app.startup.DefaultAppStarter;

import basket.Basket;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.Koin;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.error.KoinAppAlreadyStartedException;
import org.koin.core.module.Module;
import org.koin.core.scope.Scope;

import ru.dalnedor.otf.core.model.response.CreateOrderResult;

/**
 * The application: starts Koin with the app's modules; one singleton (App.Companion, also reached as
 * instance, appContext, context and config) hands out the API, the basket and the session values.
 */
public class App extends Application {
    /**
     * All five fields point to one AppContext, so any name reaches the same state.
     */
    public static final AppContext Companion = new AppContext();
    public static final AppContext instance = Companion;
    public static final AppContext appContext = Companion;
    public static final AppContext context = Companion;
    public static final AppContext config = Companion;

    /**
     * Set in onCreate; the AppContext methods that read Prefs need it, so they should run only
     * after the application has started.
     */
    private static Application application;
    /**
     * Static, so it lasts as long as the process and is shared by every AppContext alias.
     */
    private static CreateOrderResult lastOrder;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // EmojiTextView (product label, review title) needs an installed emoji set
        EmojiManager.install(new GoogleEmojiProvider());
        // One list is built so that both the normal start and the reload below use the same
        // modules.
        List<Module> modules = Arrays.asList(AppModulesKt.getNetworkModule(), AppModulesKt.getStorageModule(),
                AppModulesKt.getDatabaseModule(), AppModulesKt.getDaoModule(), AppModulesKt.getUseCaseModule(),
                AppModulesKt.getViewModelModule());
        try {
            AppStartKt.startApp(koinApp -> {
                KoinExtKt.androidContext(koinApp, this);
                koinApp.modules(modules);
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            // A second start (a new Application in the same process) throws KoinAppAlreadyStartedException:
            // the running Koin gets this Application and builds the modules' objects anew on it.
            if (!(e instanceof KoinAppAlreadyStartedException)) throw e;
            // Gets the running Koin instance so its root scope can be changed directly.
            Koin koin = DefaultAppStarter.instance.get();
            Scope root = koin.getRootScope();
            // Registers this Application as a single that also answers for Context, overriding the
            // old binding so new objects get the current Application.
            root.getInstanceRegistry().saveDefinition(new BeanDefinition<Application>(root.get_scopeDefinition().getQualifier(),
                    Reflection.getOrCreateKotlinClass(Application.class), null, (scope, params) -> this, Kind.Single,
                    Arrays.<KClass<?>>asList(Reflection.getOrCreateKotlinClass(Context.class)), new Options(false, true, false), new Properties()), true);
            // Unloading first makes the reload create its objects again instead of reusing ones
            // built on the old Application.
            koin.unloadModules(modules, false);
            koin.loadModules(modules, false);
        }
    }

    public static final class AppContext {
        /**
         * Resolved from the ServiceLocator on each call; nothing is cached here.
         */
        public API getApi() {
            return ServiceLocator.get(API.class);
        }

        public Basket getBasket() {
            return ServiceLocator.get(Basket.class);
        }

        public CreateOrderResult getLastOrder() {
            return lastOrder;
        }

        public void setLastOrder(CreateOrderResult order) {
            lastOrder = order;
        }

        public String getAppId() {
            return Prefs.getAppId(application);
        }

        /**
         * The signed-in client's id as text ("null" before sign-in); notifications are stored under it.
         */
        public String getUserId() {
            return String.valueOf(Prefs.getUserId(application));
        }

        public String getUser() {
            // Same value as getUserId under another name.
            return getUserId();
        }

        public String getSecret() {
            return "YOUR_APP_SECRET";
        }
    }
}
