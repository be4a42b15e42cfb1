/*
 * Builds the six Koin modules of the app, plus the factory methods that the provider lambdas call
 * to create the shared database, HTTP stack, JSON converter and request-signing interceptor. Each
 * module is created once, when the class loads, by running its declaration lambda over a fresh
 * Module. Koin calls the provide methods only later, when a definition is first resolved. On the
 * network side, Application leads to the header interceptor, then to OkHttpClient, and the client
 * plus Gson lead to the Retrofit API, so every API call goes through addHeaders. The public
 * provide methods only forward to private builders.
 */
package app.di;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.room.Room;

import api.API;
import api.BooleanTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.dalnedor.otf.App;
import ru.dalnedor.otf.data.database.AppDatabase;
import ru.dalnedor.sushistop.R;

public final class AppModulesKt {
    /**
     * The two false flags are createdAtStart and override: nothing here is built eagerly, and a
     * type declared twice is rejected rather than replaced.
     */
    private static final Module useCaseModule = ModuleKt.module(false, false, UseCaseModule.INSTANCE);
    private static final Module viewModelModule = ModuleKt.module(false, false, ViewModelModule.INSTANCE);
    private static final Module networkModule = ModuleKt.module(false, false, NetworkModule.INSTANCE);
    private static final Module storageModule = ModuleKt.module(false, false, StorageModule.INSTANCE);
    private static final Module databaseModule = ModuleKt.module(false, false, DatabaseModule.INSTANCE);
    private static final Module daoModule = ModuleKt.module(false, false, DaoModule.INSTANCE);

    public static final Module getDaoModule() {
        return daoModule;
    }

    public static final Module getDatabaseModule() {
        return databaseModule;
    }

    public static final Module getNetworkModule() {
        return networkModule;
    }

    public static final Module getStorageModule() {
        return storageModule;
    }

    public static final Module getUseCaseModule() {
        return useCaseModule;
    }

    public static final Module getViewModelModule() {
        return viewModelModule;
    }

    /**
     * The definition that calls this is a Single, so one Room instance over the fixed
     * "app_database" file serves the whole graph.
     */
    private static final AppDatabase buildDatabase(Application app) {
        return Room.databaseBuilder(app, AppDatabase.class, "app_database").allowMainThreadQueries().build();
    }

    public static final AppDatabase provideDatabase(Application app) {
        return buildDatabase(app);
    }

    /**
     * Interceptors run in the order they are added. The logger sees the request before apiHeader
     * adds Date, User-Agent and Key, so logged requests lack those headers, while logged responses
     * include full bodies.
     */
    private static final OkHttpClient buildOkHttpClient(Interceptor apiHeader) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder().addInterceptor(logging).addInterceptor(apiHeader).build();
    }

    public static final OkHttpClient provideOkHttpClient(Interceptor apiHeader) {
        return buildOkHttpClient(apiHeader);
    }

    /**
     * The base URL can be replaced through the otf.api.url system property. Retrofit rejects a
     * base URL whose path does not end in '/', so an override must keep the trailing slash.
     */
    private static final API buildApi(OkHttpClient client, Gson gson) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("otf.api.url", "https://auth.example/apifrontend/v2/")).addConverterFactory(GsonConverterFactory.create(gson)).client(client)
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post).build(); // answers on the main thread, as Retrofit does on a device
        return retrofit.create(API.class);
    }

    public static final API provideApi(OkHttpClient client, Gson gson) {
        return buildApi(client, gson);
    }

    private static final Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
        builder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
        builder.excludeFieldsWithoutExposeAnnotation();
        return builder.create();
    }

    public static final Gson provideGson() {
        return buildGson();
    }

    private static final Interceptor createHeaderInterceptor(Application app) {
        return chain -> addHeaders(app, chain);
    }

    /**
     * Runs once per request on the calling thread. The date, timestamp and Key are recomputed each
     * time, so each request carries a signature for the second in which it was sent.
     */
    private static final Response addHeaders(Application app, Interceptor.Chain chain) throws IOException {
        // The URL is rebuilt unchanged; setting it back on the new request leaves the target as it
        // was.
        HttpUrl url = chain.request().url().newBuilder().build();
        Date date = new Date();
        // A new SimpleDateFormat per call keeps that non-thread-safe class from being shared
        // across concurrent requests. Locale.US keeps day and month names in English whatever the
        // device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss a z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtDateString = dateFormat.format(date);
        // Whole seconds since the Unix epoch: a clock reading of 1,234,567 ms gives "1234".
        String timestamp = String.valueOf(date.getTime() / 1000);
        // The "Key" header signs the request with a hash of the client id, the app secret and the Unix time.
        String key = HashUtils.hash("YOUR_CLIENT_ID" + App.Companion.getSecret() + timestamp);
        // The User-Agent value is URL-encoded, so spaces become '+', '(' becomes %28 and ';'
        // becomes %3B. addHeader appends, so a header of the same name already on the request
        // stays alongside the new one.
        Request request = chain.request().newBuilder().url(url).addHeader("Date", gmtDateString).addHeader("User-Agent", URLEncoder.encode(getUserAgentString(app), "utf-8")).addHeader("Key", key).build();
        return chain.proceed(request);
    }

    public static final Interceptor provideHeaderInterceptor(Application app) {
        return createHeaderInterceptor(app);
    }

    /**
     * Produces name/version (maker; Android release(sdk)). With MANUFACTURER M, RELEASE 13 and
     * SDK_INT 33 it yields "<app name>/2.14.0(13) (M; Android 13(33))". The version text is fixed
     * in code, not read from the installed package.
     */
    private static final String getUserAgentString(Context context) {
        CharSequence version = "2.14.0(13)";
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.app_name));
        builder.append('/').append(version);
        builder.append(" (").append(Build.MANUFACTURER).append(";").append(" Android ").append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.SDK_INT).append("))");
        return builder.toString();
    }
}
