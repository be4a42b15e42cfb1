/*
 * Runs the splash screen: it starts the app's startup requests in parallel, stores each result in
 * the shared stores (Prefs, AppParams, ThemeColors, LocalizedTexts, CatalogRepository), and then
 * picks the next screen. Fourteen of the loads report through onStepCompleted, which increments
 * completedSteps; the call that reaches totalSteps runs onLoadCompleted on the UI thread, and that
 * calls navigateAfterSplash. A request that fails, or whose response AppUtils.checkResponse
 * rejects, shows a dialog or counts nothing, so navigation waits on it. While the loads run, the
 * background fades to the theme color and the splash images cached from the last launch are shown.
 */
package ru.dalnedor.otf;

import android.Manifest;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.google.gson.Gson;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import app.di.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.Promotion;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.request.GetCityByGeoRequest;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.core.model.response.AddressListResponse;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.otf.core.model.response.ColorSchemeResponse;
import ru.dalnedor.otf.core.model.response.LaunchScreenResponse;
import ru.dalnedor.otf.core.model.response.LocalizationsResult;
import ru.dalnedor.otf.core.model.response.ModGroupListResult;
import ru.dalnedor.otf.core.model.response.ModItemListResult;
import ru.dalnedor.otf.core.model.response.PromoItemsResult;
import ru.dalnedor.otf.core.model.response.UserProfile;

import app.api.response.AppParametersResponse;
import app.api.response.ListResponse;
import app.api.response.PickupPointsResponse;
import app.model.PreviewNotify;

import entity.NotificationEntity;
import repository.NotificationRepository;
import notifications.EventLogger;
import db.NotificationsRequest;

import app.basket2.AppUtils;
import app.basket2.CatalogRepository;
import app.basket2.Dialogs;

import app.prefs.AppParams;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import ru.dalnedor.sushistop.R;

/**
 * Screen state lives in instance fields that the Retrofit callbacks, the preload threads and the
 * navigation helpers all read and write. The navigation helpers run only after every counted load
 * has reported.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Bound in bindViews. animateBackground and updateBackgroundColor paint this layout, and the
     * progress bar is shown only when AppParams asks for a dark one.
     */
    private ConstraintLayout layout;
    private ProgressBar progressBar;

    /**
     * Seeded from Prefs in bindViews so last launch's images appear at once, then replaced by
     * getSplashes. loadImages, preloadSplashes and openMain call isEmpty and endsWith on them, so
     * each must hold a non-null string before those run.
     */
    private String splashUrl, topImageUrl, bottomImageUrl;
    private ImageView ivSplash, ivSplashTop, ivSplashBottom;
    /**
     * Set only when getCities gets a response that checkResponse accepts; before that it is null,
     * which isCitySelected checks for.
     */
    private List<City> cities;
    /**
     * Every city's apps flattened into one list, skipping cities whose app list is null.
     * getRestaurants falls back to it when no stored city matches.
     */
    private List<CityApp> cityApps;

    /**
     * Both are resolved from ServiceLocator when the activity object is constructed, before
     * onCreate runs.
     */
    private final EventLogger eventLogger = ServiceLocator.get(EventLogger.class);
    private final NotificationRepository notificationRepository = ServiceLocator.get(NotificationRepository.class);

    /**
     * Start color of the background fade, read from ThemeColors in onCreate before the color
     * scheme request answers. Each animateBackground call fades from this same start value to
     * whatever primary color ThemeColors holds at that moment.
     */
    private int backgroundColor;
    // число завершённых шагов загрузки; по достижении totalSteps выполняется переход дальше
    // Atomic, as the preload threads count their steps alongside the main thread.
    private final AtomicInteger completedSteps = new AtomicInteger();
    /**
     * Must equal the number of loads that call onStepCompleted once per run. These are color
     * scheme, splashes, user info, addresses, promotions, catalog, params, constructors, promo
     * products, modifiers, modifier groups, cities, pickup points and localization, which makes
     * 14. getOrders and getNotifications never count, so navigation does not wait for them.
     * A rerun after the geo lookup adds its 14 to the first run's 13 other steps.
     */
    private int totalSteps = 14;

    /**
     * incrementAndGet returns the new count, so exactly one caller sees the value equal
     * totalSteps. Example with 14 steps: the 14th report navigates, and a 15th finds 15 and does
     * nothing. runOnUiThread is needed because Glide listeners and the preload threads also report
     * here.
     */
    private void onStepCompleted() {
        if (completedSteps.incrementAndGet() == totalSteps) {
            runOnUiThread(this::onLoadCompleted);
        }
    }

    /**
     * Checks run in a fixed order, and the first one that starts an activity ends the method.
     * Addresses are pruned first, then the city, then the restaurant, and only then the auth,
     * welcome or main choice.
     */
    private void navigateAfterSplash() {
        cleanupAddressList();

        // Each check returns true only after it has already started its own screen, so returning
        // here avoids starting a second activity.
        if (isCitySelected()) return;
        if (isRestaurantSelected()) return;

        // Goes to the welcome or main screen when authorization and bonuses are both off, sign-in
        // was skipped (the flag Prefs.isGuest reads), or the user is logged in. Otherwise it
        // opens the auth screen.
        if (!AppParams.isEnabledAuthorization(this) && !AppParams.isBonusEnabled(this) || Prefs.isGuest(this) || Prefs.isLoggedIn(this)
                || !AppParams.isEnabledAuthorization(this) && !AppParams.isBonusEnabled(this)) {
            // A non-empty welcome text from the localization load wins over both the map and the
            // plain main screen.
            if (!LocalizedTexts.getWelcomeText(this).isEmpty()) {
                openWelcome();
            } else {
                // getPickupPoints is a counted step, so its list has been stored before navigation
                // runs; an empty list falls through to openMain.
                if (AppParams.isShowMapOnAppStart(this) && CatalogRepository.getPickupPoints().size() > 0) {
                    openMainWithCity();
                } else {
                    openMain();
                }
            }
            return;
        }

        // Reached when authorization or bonuses are on and the user is neither a guest nor logged
        // in.
        openAuth();
    }

    /**
     * Loads the city list that drives the city and restaurant choice in navigateAfterSplash.
     */
    private void getCities() {
        Log.d("OTF_Splash", "Получение списка городов");

        App.Companion.getApi().getCities(new BaseRequest()).enqueue(new Callback<CitiesResponse>() {
            @Override
            public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                Log.d("OTF_Splash", "Список городов получен");

                // Only a response that checkResponse accepts stores data and counts the step. A
                // rejected one leaves cities null and the count short.
                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    cities = response.body().getCities();
                    cityApps = new ArrayList<>();
                    // A city with a null app list adds nothing to cityApps, but it stays in
                    // cities.
                    for (City city : cities) {
                        if (city.getCityApps() != null)
                            cityApps.addAll(city.getCityApps());
                    }
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<CitiesResponse> call, Throwable t) {
                // Failures show a titled dialog and do not count the step.
                Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this,
                        t, "Ошибка при загрузке списка городов");
            }
        });
    }

    /**
     * Loads the color scheme and applies it through ThemeColors. Nothing orders it against
     * getAppParams, so the animateBackground call there may read either the old or the new primary
     * color.
     */
    private void getColorScheme() {
        Log.d("OTF_Splash", "Получение цветовой схемы");

        App.Companion.getApi().getColorScheme(new BaseRequest()).enqueue(new Callback<ColorSchemeResponse>() {
            @Override
            public void onResponse(Call<ColorSchemeResponse> call, Response<ColorSchemeResponse> response) {
                Log.d("OTF_Splash", "Цветовая схема получена");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    // Applied before the step counts, so the theme is in place by the time
                    // navigation starts the next screen.
                    ThemeColors.applyTheme(SplashActivity.this, response.body().getColorScheme());
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<ColorSchemeResponse> call, Throwable t) {
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this,
                        t, "Ошибка при загрузке цветовой схемы");
            }
        });
    }

    /**
     * Stores constructor items in CatalogRepository and counts one step.
     */
    private void getConstructors() {
        Log.d("OTF_Splash", "Получение конструкторов");

        App.Companion.getApi().getConstructors(new BaseRequest()).enqueue(new Callback<ListResult<ConstructorItem>>() {
            @Override
            public void onResponse(Call<ListResult<ConstructorItem>> call, Response<ListResult<ConstructorItem>> response) {
                Log.d("OTF_Splash", "Конструкторы получены");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    CatalogRepository.setConstructors(response.body().getItems());
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<ListResult<ConstructorItem>> call, Throwable t) {
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this,
                        t, "Ошибка при загрузке конструкторов");
            }
        });
    }

    // Not named getParams: on SDK 31+ ContextWrapper has a public getParams(), which a private
    // void method can't override.
    private void getAppParams() {
        Log.d("OTF_Splash", "Получение параметров");

        App.Companion.getApi().getAppParameters(new BaseRequest()).enqueue(new Callback<AppParametersResponse>() {
            @Override
            public void onResponse(Call<AppParametersResponse> call, Response<AppParametersResponse> response) {
                Log.d("OTF_Splash", "Параметры получены");

                // Settings are saved before animateBackground so isDarkProgressBar and the other
                // AppParams reads below see the new values.
                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    AppParams.saveSettings(SplashActivity.this, response.body());
                    // Runs the fade a second time, now with the server's settings; it starts again
                    // from backgroundColor.
                    animateBackground();

                    // The geo lookup runs only when no city is stored yet (-1) and the server
                    // enables it. In every other case the params step counts here; in the geo
                    // branch it counts later, in requestLocation or onRequestPermissionsResult.
                    if (Prefs.getCityId(SplashActivity.this) == -1 && AppParams.isCityByGeoEnabled(SplashActivity.this)) {

                        // получить разрешение на доступ к локации и поставить соответствующий город
                        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            // Request code 1 is the one onRequestPermissionsResult matches. On SDK
                            // M or lower no dialog is shown, and requestLocation makes the
                            // decision.
                            ActivityCompat.requestPermissions(SplashActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        } else {
                            requestLocation();
                        }
                    } else {
                        onStepCompleted();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppParametersResponse> call, Throwable t) {
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this,
                        t, "Ошибка при загрузке параметров");
            }
        });
    }

    /**
     * Counts the params step only when no usable city comes back, the permission is missing or no
     * location provider is on. A lookup error shows a dialog and counts nothing.
     */
    private void requestLocation() {
        // Checked again because this also runs right after a permission result. Without coarse
        // permission the params step simply counts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Coarse accuracy with low power keeps to cheaper providers. getBestProvider with true
            // returns only a provider that is currently enabled, or null when none is.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            String provider = locationManager.getBestProvider(criteria, true);

            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Latitude and longitude are sent as decimal strings built by String.valueOf.
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();

                    App.Companion.getApi().getCityByGeo(new GetCityByGeoRequest(String.valueOf(lat), String.valueOf(lon))).enqueue(new Callback<CitiesResponse>() {
                        @Override
                        public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                            if (AppUtils.checkResponse(SplashActivity.this, response, true)){
                                // Only the first returned city is used. A null or empty list
                                // counts the params step and keeps the stored city at -1.
                                if (response.body().getCities() != null && response.body().getCities().size() > 0){
                                    City city = response.body().getCities().get(0);
                                    // A disabled or null first city is ignored the same way as an
                                    // empty list.
                                    if (city != null && !city.isDisabled()){
                                        Prefs.setCityId(city.getCityId(), SplashActivity.this);
                                        Prefs.setCityName(city.getName(), SplashActivity.this);
                                        // Restarts every load with the city now stored. On the
                                        // rerun getAppParams sees a city id other than -1 and counts
                                        // its step directly. The first run's 13 other steps may
                                        // still be pending; they keep counting, and navigation
                                        // waits for them and the rerun's 14.
                                        totalSteps += 13;
                                        loadAll();
                                    } else onStepCompleted();
                                } else onStepCompleted();
                            }
                        }

                        @Override
                        public void onFailure(Call<CitiesResponse> call, Throwable t) {
                            // No step is counted here, so a failed geo lookup leaves navigation
                            // waiting.
                            Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                            t.printStackTrace();
                            Dialogs.showErrorWithTitle(SplashActivity.this,
                                    t, "Ошибка при загрузке города");
                        }
                    });
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}

                @Override
                public void onProviderEnabled(String provider) {}

                @Override
                public void onProviderDisabled(String provider) {}
            };
            // Delivers one fix. The null looper means the callback runs on the calling thread's
            // looper. With location switched off there is no provider, and the step counts at once.
            if (provider != null)
                locationManager.requestSingleUpdate(provider, locationListener, null);
            else onStepCompleted();
        } else onStepCompleted();
    }

    /**
     * Fetches the three splash image URLs, shows them and saves them for the next launch. The
     * splash step is counted by the preload, not by the response.
     */
    private void getSplashes() {
        Log.d("OTF_Splash", "Получение сплэшей");

        App.Companion.getApi().getSplashes(new BaseRequest()).enqueue(new Callback<LaunchScreenResponse>() {
            @Override
            public void onResponse(Call<LaunchScreenResponse> call, Response<LaunchScreenResponse> response) {
                Log.d("OTF_Splash", "Сплэши получены");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    // These overwrite the values seeded from Prefs in bindViews.
                    splashUrl = response.body().getFullscreenImgUrl();
                    topImageUrl = response.body().getFirstImgUrl();
                    bottomImageUrl = response.body().getSecondImgUrl();

                    // Saved so that bindViews on the next launch can show these images before any
                    // request answers.
                    Prefs.setSplashUrl(splashUrl, SplashActivity.this);
                    Prefs.setTopImageUrl(topImageUrl, SplashActivity.this);
                    Prefs.setBottomImageUrl(bottomImageUrl, SplashActivity.this);

                    // Redraws with the fresh URLs; the screen may switch between fullscreen and
                    // split layout here.
                    loadImages();
                    // The preload runs on a new thread, so the callback returns at once; the step
                    // counts when Glide finishes or fails.
                    new Thread(this::preloadSplashes).start();
                }
            }

            @Override
            public void onFailure(Call<LaunchScreenResponse> call, Throwable t) {
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this,
                        t, "Ошибка при загрузке изображений");
            }

            // Only the fullscreen image is preloaded. The step counts on both success and failure,
            // so a broken image URL does not hold up navigation; an empty URL counts at once.
            // Returning false keeps Glide's normal result handling.
            private void preloadSplashes() {
                if (!splashUrl.isEmpty()) {
                    Glide.with(SplashActivity.this).load(splashUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            onStepCompleted();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            onStepCompleted();
                            return false;
                        }
                    }).preload();
                } else {
                    onStepCompleted();
                }
            }
        });
    }

    /**
     * Syncs server notifications into the local repository. It is not a counted step, so
     * navigation never waits for it, and without a stored phone it does nothing.
     */
    private void getNotifications() {
        String phone = Prefs.getUserPhone(this);
        if (phone == null || phone.isEmpty())
            return;

        App.Companion.getApi().getNotifications(new NotificationsRequest(phone)).enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                // A missing body is ignored silently, and a body whose isSuccess is false stores
                // nothing.
                if (response.body() == null) return;
                if (response.body().isSuccess()) {
                    List<PreviewNotify> notifications = response.body().getList();
                    CatalogRepository.setNotifications(notifications);

                    // Saved rows are read for App's current user id, and new rows are tagged with
                    // that same id.
                    List<NotificationEntity> savedNotifications = notificationRepository.getByUser(App.Companion.getUserId());
                    String userId = App.Companion.getUserId();

                    // With no saved rows every server notification is inserted. Otherwise only
                    // those whose id is not saved are added. Example: server ids 1, 2, 3 with 2
                    // saved inserts 1 and 3. No saved row is ever removed.
                    if (savedNotifications.isEmpty()) {
                        for (PreviewNotify n : notifications) {
                            notificationRepository.insert(n.toEntity(userId));
                        }
                    } else {
                        for (int i = 0; i < notifications.size(); i++) {
                            boolean saved = false;
                            for (int j = 0; j < savedNotifications.size(); j++)
                                if (notifications.get(i).getId() == savedNotifications.get(j).getId()) {
                                    saved = true;
                                }
                            if (!saved)
                                notificationRepository.insert(notifications.get(i).toEntity(userId));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {
                t.printStackTrace();
                // Failure shows a plain info dialog with the error text and counts nothing.
                Dialogs.showInfo(SplashActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Loads localized texts; navigateAfterSplash reads the welcome text from them.
     */
    private void getLocalization() {
        Log.d("OTF_Splash", "Получение локализации");

        App.Companion.getApi().getLocalizations(new BaseRequest()).enqueue(new Callback<LocalizationsResult>() {
            @Override
            public void onResponse(Call<LocalizationsResult> call, Response<LocalizationsResult> response) {
                Log.d("OTF_Splash", "Локализация получена");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    // Stored before the step counts, so the welcome check sees the text of this
                    // run.
                    LocalizedTexts.storeTexts(SplashActivity.this, response.body());
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<LocalizationsResult> call, Throwable t) {
                Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this, t,
                        "Ошибка при загрузке локализации");
            }
        });
    }

    /**
     * Stores the catalog sections. The catalog step counts only after the image preload thread has
     * run.
     */
    private void getCatalog() {
        Log.d("OTF_Splash", "Получение каталога товаров");

        App.Companion.getApi().getCatalog(new BaseRequest()).enqueue(new Callback<ListResult<Category>>() {
            @Override
            public void onResponse(Call<ListResult<Category>> call, Response<ListResult<Category>> response) {
                Log.d("OTF_Splash", "Каталог товаров получен");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    CatalogRepository.setSections(response.body().getItems());
                    // Reads the visible products back from CatalogRepository on a new thread,
                    // after setSections has stored them.
                    new Thread(this::preloadCatalogImages).start();
                }
            }

            @Override
            public void onFailure(Call<ListResult<Category>> call, Throwable t) {
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this,
                        t, "Ошибка при загрузке каталога");
            }

            private void preloadCatalogImages() {
                // At most the first five visible products get their images preloaded. Example: 12
                // products preload indices 0 to 4, 3 products preload all 3, and an empty list
                // preloads none but still counts the step.
                List<ProductItem> allProducts = CatalogRepository.getVisibleProducts();
                for (int i = 0; i < Math.min(allProducts.size(), 5); i++)
                    Glide.with(SplashActivity.this).load(allProducts.get(i).getImgUrl()).preload();
                // preload only starts the loads, so the step counts without waiting for the
                // images.
                onStepCompleted();
            }
        });
    }

    /**
     * Loads pickup points; navigateAfterSplash uses them to choose the map entry to the main
     * screen.
     */
    private void getPickupPoints() {
        App.Companion.getApi().getPickupPoints(new BaseRequest()).enqueue(new Callback<PickupPointsResponse>() {
            @Override
            public void onResponse(Call<PickupPointsResponse> call, Response<PickupPointsResponse> response) {
                Log.d("OTF_Splash", "Получены точки самовывоза");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    CatalogRepository.setPickupPoints(response.body().getPoints());
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<PickupPointsResponse> call, Throwable t) {
                Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this, t,
                        "Ошибка при загрузке точкек самовывоза");
            }
        });
    }

    /**
     * Loads the products tied to promo codes and stores them through setRolls.
     */
    private void getPromoProducts() {
        Log.d("OTF_Splash", "Получение товаров с промо-кодами");

        App.Companion.getApi().getPromoProducts(new BaseRequest()).enqueue(new Callback<PromoItemsResult>() {
            @Override
            public void onResponse(Call<PromoItemsResult> call, Response<PromoItemsResult> response) {
                Log.d("OTF_Splash", "Товары с промо-кодами получены");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    CatalogRepository.setRolls(response.body().getProductItems());
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<PromoItemsResult> call, Throwable t) {
                Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this,
                        t, "Ошибка при загрузке промокодов");
            }
        });
    }

    /**
     * Returns the apps of the stored city when that city is in cities, otherwise every city's apps
     * from cityApps. Example: a stored id of 7 that matches a city returns its apps, while -1 or
     * an id not in the list returns all apps. The result can be null when the matched city has no
     * app list, which isRestaurantSelected checks.
     */
    private List<CityApp> getRestaurants() {
        List<CityApp> restaurants = new ArrayList<>();

        if (Prefs.getCityId(SplashActivity.this) != -1) {
            // Before SDK N streams are not available, so the same search is written as a loop;
            // both branches return the first matching city's apps.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                boolean foundCity = false;
                for (City c : cities) {
                    if (c.getCityId() == Prefs.getCityId(SplashActivity.this)) {
                        foundCity = true;
                        restaurants = c.getCityApps();
                        break;
                    }
                }
                if (foundCity)
                    return restaurants;
            } else {
                // checkActiveCity compares each city to the stored id, and findFirst keeps the
                // first match.
                Optional<City> selectedCity = cities.stream().filter(this::checkActiveCity).findFirst();
                if (selectedCity.isPresent())
                    return selectedCity.get().getCityApps();
            }
        }

        restaurants = cityApps;
        return restaurants;
    }

    /**
     * Stores the promotions, then preloads their images on a new thread before counting the step.
     */
    private void getPromotions() {
        Log.d("OTF_Splash", "Получение акций");

        App.Companion.getApi().getPromotions(new BaseRequest()).enqueue(new Callback<ListResult<Promotion>>() {
            @Override
            public void onResponse(Call<ListResult<Promotion>> call, Response<ListResult<Promotion>> response) {
                Log.d("OTF_Splash", "Акции получены");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    CatalogRepository.setPromotions(response.body().getItems());
                    new Thread(this::preloadPromoImages).start();
                }
            }

            @Override
            public void onFailure(Call<ListResult<Promotion>> call, Throwable t) {
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this,
                        t, "Ошибка при загрузке акций");
            }

            private void preloadPromoImages() {
                // Reads the list back from CatalogRepository and issues one preload per promotion
                // image; the step counts without waiting for the images.
                for (Promotion p : CatalogRepository.getPromotions())
                    Glide.with(SplashActivity.this).load(p.getImgUrl()).preload();
                onStepCompleted();
            }
        });
    }

    /**
     * Skipped, and counted at once, when both authorization and bonuses are off or nobody is
     * logged in. getUserInfo uses a different gate. Example: with authorization off, bonuses on
     * and a logged-in user, addresses load but user info is skipped.
     */
    private void getAddresses() {
        if ((!AppParams.isEnabledAuthorization(this) && !AppParams.isBonusEnabled(this)) || !Prefs.isLoggedIn(SplashActivity.this)) {
            onStepCompleted();
            return;
        }

        String phone = Prefs.getUserPhone(SplashActivity.this);
        // A missing phone counts the step rather than sending a request.
        if (phone == null) {
            onStepCompleted();
            return;
        }
        Log.d("OTF_Splash", "Получение адресов пользователя");

        App.Companion.getApi().getAddresses(new UserRequest(phone)).enqueue(new Callback<AddressListResponse>() {
            @Override
            public void onResponse(Call<AddressListResponse> call, Response<AddressListResponse> response) {
                Log.d("OTF_Splash", "Адреса пользователя получены");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    // cleanupAddressList may prune this list later, during navigation.
                    Prefs.setAddresses(SplashActivity.this, response.body().getAddressList());
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<AddressListResponse> call, Throwable t) {
                Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this, t,
                        "Ошибка при загрузке адресов");
            }
        });
    }

    /**
     * Loads the logged-in user's profile into Prefs. It is skipped, and counted at once, when
     * authorization is off or nobody is logged in.
     */
    private void getUserInfo() {
        if (!AppParams.isEnabledAuthorization(this) || !Prefs.isLoggedIn(SplashActivity.this)) {
            onStepCompleted();
            return;
        }

        String phone = Prefs.getUserPhone(SplashActivity.this);
        if (phone == null) {
            onStepCompleted();
            return;
        }
        Log.d("OTF_Splash", "Получение информации о пользователе");

        App.Companion.getApi().getUserInfo(new UserRequest(phone)).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                Log.d("OTF_Splash", "Информация о пользователе получена");

                // An unknown client has their stored user data wiped. The step is counted here by
                // hand, and if it is the last one, this calls onLoadCompleted, which marks the
                // catalog loaded and navigates.
                if (response.body() != null && response.body().errDescription.equals("Клиент не найден")) {
                    Prefs.clearUserData(SplashActivity.this);
                    if (completedSteps.incrementAndGet() == totalSteps) {
                        onLoadCompleted();
                    }
                    return;
                }
                // Every profile field is written to Prefs before the step counts, so later screens
                // read this run's values.
                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    Prefs.setUserId(response.body().getId(), SplashActivity.this);
                    Prefs.setUserName(response.body().getUserName(), SplashActivity.this);
                    Prefs.setBirthday(response.body().getBirthday(), SplashActivity.this);
                    Prefs.setSex(response.body().getSex(), SplashActivity.this);
                    Prefs.setEmail(response.body().getEmail(), SplashActivity.this);
                    Prefs.setBonuses(response.body().getBonuses(), SplashActivity.this);
                    Prefs.setSubscription(response.body().getSubscription(), SplashActivity.this);
                    Prefs.setSubscriptionStatus(response.body().getSubscriptionStatus(), SplashActivity.this);
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this, t,
                        "Ошибка при загрузке информации о пользователе");
            }
        });
    }

    /**
     * bindViews must come first because loadImages and animateBackground draw into the bound
     * views. backgroundColor is read before animateBackground so that the first fade has a start
     * color.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        bindViews();

        // An intent extra set when the app is opened from a notification logs that event; the same
        // extras are passed on to the welcome or main screen later.
        if (getIntent().getBooleanExtra("opened_from_notification", false)) {
            eventLogger.onOpenedFromNotification();
        }

        backgroundColor = ThemeColors.getPrimaryColor(this);
        animateBackground();
        loadAll();
        // FLAG_LAYOUT_NO_LIMITS lets the splash layout extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Handles the location dialog started in getAppParams.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // A grant goes on to requestLocation. A denial, or an empty result from a cancelled
            // dialog, counts the params step so navigation is not held up. Other request codes are
            // ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else
                onStepCompleted();
        }
    }

    /**
     * Predicate for the stream in getRestaurants; it compares against the stored city id on each
     * call.
     */
    private boolean checkActiveCity(City c) {
        return c.getCityId() == Prefs.getCityId(SplashActivity.this);
    }

    /**
     * Returns true only after it has opened the city screen. That happens only with more than one
     * city and either no stored id or an id that is not in the list. With zero or one city, or
     * cities still null, it returns false and leaves the stored city as it is.
     */
    private boolean isCitySelected() {
        if (cities != null && cities.size() > 1) {
            int cityId = Prefs.getCityId(SplashActivity.this);
            if (cityId == -1) {
                openCitySelect();
                return true;
            } else {
                for (City c : cities) {
                    if (c.getCityId() == cityId) {
                        // A stored id that matches a city rewrites the id and refreshes the stored
                        // name from the server list.
                        Prefs.setCityId(c.getCityId(), SplashActivity.this);
                        Prefs.setCityName(c.getName(), SplashActivity.this);
                        return false;
                    }
                }
                openCitySelect();
                return true;
            }
        }
        return false;
    }

    /**
     * getRestaurants recomputes its result on every call here. The "showRestaurants" extra
     * defaults to true, so only an intent that sets it to false skips the list. Example: 3 apps
     * with the extra false match none of the branches and return false without storing any app id.
     */
    private boolean isRestaurantSelected() {
        if (getRestaurants() != null) {
            if (AppParams.isShowProjectSelectionIfProjectOne(this) && getIntent().getBooleanExtra("showRestaurants", true)) {
                openRestaurants();
                return true;
            } else if (getRestaurants().size() > 1 && getIntent().getBooleanExtra("showRestaurants", true)) {
                openRestaurants();
                return true;
            } else if (getRestaurants().size() == 1) {
                // With exactly one app, its id is stored and navigation goes on past the
                // restaurant screen.
                Prefs.setAppId(getRestaurants().get(0).getAppId(), SplashActivity.this);
            }
        }
        return false;
    }

    /**
     * When the server forces street selection, saved addresses without a street id are dropped and
     * the pruned list is written back to Prefs.
     */
    private void cleanupAddressList() {
        if (AppParams.isForceStreetSelection(this)) {
            List<Address> addresses = Prefs.getAddresses(SplashActivity.this);
            addresses.removeIf(SplashActivity::hasNoStreetId);
            Prefs.setAddresses(SplashActivity.this, addresses);
        }
    }

    /**
     * Loads the user's orders into CatalogRepository. It is not counted, so navigation never waits
     * for it, and without a stored phone it sends nothing.
     */
    private void getOrders() {
        String phone = Prefs.getUserPhone(this);
        if (phone == null || phone.isEmpty())
            return;

        App.Companion.getApi().getOrders(new GetOrdersRequest(phone)).enqueue(new Callback<ListResult<Order>>() {
            @Override
            public void onResponse(Call<ListResult<Order>> call, Response<ListResult<Order>> response) {
                // Uses isResponseValid rather than checkResponse, unlike the counted loads.
                if (AppUtils.isResponseValid(SplashActivity.this, response)) {
                    List<Order> orders = response.body().getItems();
                    CatalogRepository.setOrders(orders);
                }
            }

            @Override
            public void onFailure(Call<ListResult<Order>> call, Throwable t) {
                t.printStackTrace();
                // Failure shows an info dialog with the error text and counts nothing.
                Dialogs.showInfo(SplashActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Runs once, when the final counted step arrives. The catalog flag is set before navigating so
     * that the next screen finds it set.
     */
    private void onLoadCompleted() {
        CatalogRepository.isLoaded = true;
        navigateAfterSplash();
    }

    /**
     * Reads the primary color fresh on each call, so running it after the scheme arrives fades to
     * the server color.
     */
    private void animateBackground() {
        int finalColor = ThemeColors.getPrimaryColor(this);

        // The progress spinner is shown only when the server asks for a dark one, and it is tinted
        // black with MULTIPLY.
        if (AppParams.isDarkProgressBar(this)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.black),
                    PorterDuff.Mode.MULTIPLY);
        }

        // On SDK M and above a light final color switches the status bar to dark icons so they
        // stay readable.
        if (!AppUtils.isDarkColor(finalColor)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        layout.setBackgroundColor(backgroundColor);
        // ArgbEvaluator blends each color channel separately over 1300 ms, from backgroundColor to
        // finalColor.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), backgroundColor, finalColor);
        colorAnimator.setDuration(1300);

        // Each frame paints the interpolated color onto the layout.
        colorAnimator.addUpdateListener(this::updateBackgroundColor);

        colorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        colorAnimator.start();
    }

    /**
     * Called from onCreate and again after a successful geo city lookup. The order here is only
     * the start order, since every request runs in parallel and its callback can arrive in any
     * order.
     */
    private void loadAll() {
        getColorScheme();
        getSplashes();
        getUserInfo();
        getAddresses();
        getPromotions();
        getCatalog();
        getAppParams();
        getConstructors();
        getPromoProducts();
        loadModifiers();
        loadModifierGroups();
        getCities();
        getPickupPoints();
        getLocalization();
        getOrders();
        getNotifications();
    }

    /**
     * The evaluator yields an Integer color, unboxed here for setBackgroundColor.
     */
    private void updateBackgroundColor(ValueAnimator animation) {
        layout.setBackgroundColor((int) animation.getAnimatedValue());
    }

    /**
     * Binds the views, then seeds the URLs from Prefs and draws them at once, so the previous
     * launch's splash appears before any request answers.
     */
    private void bindViews() {
        layout = findViewById(R.id.layout);
        progressBar = findViewById(R.id.progress_bar);
        ivSplash = findViewById(R.id.ivSplash);
        ivSplashTop = findViewById(R.id.ivSplashTop);
        ivSplashBottom = findViewById(R.id.ivSplashBottom);

        splashUrl = Prefs.getSplashUrl(SplashActivity.this);
        topImageUrl = Prefs.getTopImageUrl(SplashActivity.this);
        bottomImageUrl = Prefs.getBottomImageUrl(SplashActivity.this);

        loadImages();
    }

    /**
     * The split top and bottom layout is used only when both of those URLs are non-empty and
     * neither ends in ".com"; otherwise a non-empty fullscreen URL is shown. Example: a top URL
     * ending in ".com" selects fullscreen. With every URL empty, no view changes.
     */
    private void loadImages() {
        if (topImageUrl.isEmpty() || bottomImageUrl.isEmpty() || topImageUrl.endsWith(".com") || bottomImageUrl.endsWith(".com")) {
            if (!splashUrl.isEmpty()) {
                ivSplash.setVisibility(View.VISIBLE);
                ivSplashTop.setVisibility(View.GONE);
                ivSplashBottom.setVisibility(View.GONE);
                // In the fullscreen branch the Glide load is skipped when the activity is already
                // finishing.
                if (isFinishing())
                    return;
                Glide.with(SplashActivity.this).load(splashUrl).centerCrop().into(ivSplash);
            }
        } else {
            ivSplash.setVisibility(View.GONE);
            ivSplashTop.setVisibility(View.VISIBLE);
            ivSplashBottom.setVisibility(View.VISIBLE);
            // The top image is center-cropped to fill its view, and the bottom one is fit-centered
            // so it is shown whole.
            Glide.with(SplashActivity.this).load(topImageUrl).centerCrop().into(ivSplashTop);
            Glide.with(SplashActivity.this).load(bottomImageUrl).fitCenter().into(ivSplashBottom);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole back stack, so Back cannot return to the splash.
     * The other open methods below use the same flags.
     */
    private void openAuth() {
        Intent authIntent = new Intent(SplashActivity.this, AuthActivity.class);
        authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(authIntent);
    }

    private void openCitySelect() {
        Intent citySelectIntent = new Intent(SplashActivity.this, CityActivity.class);
        citySelectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The city list travels as a Gson JSON string under the "cities" extra.
        citySelectIntent.putExtra("cities", new Gson().toJson(cities));
        startActivity(citySelectIntent);
    }

    /**
     * Incoming extras, such as the notification flag, are forwarded to the main screen.
     */
    private void openMain() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        Intent intent = getIntent();
        if (intent.getExtras() != null)
            mainIntent.putExtras(getIntent().getExtras());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Handler handler = new Handler();
        // && binds tighter than ||, so the delay is 0 when both the splash and top URLs are empty,
        // or when both end in ".com", and 3000 ms otherwise. Example: an empty splash URL with a
        // top URL of "a.png" matches neither clause and waits 3000 ms.
        handler.postDelayed(() -> launchIntent(mainIntent), splashUrl.isEmpty() && topImageUrl.isEmpty() || splashUrl.endsWith(".com") && topImageUrl.endsWith(".com") ? 0 : 3000);
    }

    /**
     * Builds the same intent with the same delay rule as openMain; the shown code launches it
     * through launchMainIntent instead of launchIntent.
     */
    private void openMainWithCity() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        Intent intent = getIntent();
        if (intent.getExtras() != null)
            mainIntent.putExtras(getIntent().getExtras());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // new Handler() binds to the looper of the calling thread, which runs the delayed launch.
        Handler handler = new Handler();
        handler.postDelayed(() -> launchMainIntent(mainIntent), splashUrl.isEmpty() && topImageUrl.isEmpty() || splashUrl.endsWith(".com") && topImageUrl.endsWith(".com") ? 0 : 3000);
    }

    private void launchMainIntent(Intent mainIntent) {
        startActivity(mainIntent);
    }

    /**
     * getRestaurants is called again, and its result is sent as a Gson JSON string under
     * "restaurants".
     */
    private void openRestaurants() {
        Intent restaurantsIntent = new Intent(SplashActivity.this, RestaurantActivity.class);
        restaurantsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restaurantsIntent.putExtra("restaurants", new Gson().toJson(getRestaurants()));
        startActivity(restaurantsIntent);
    }

    /**
     * Forwards the incoming extras like openMain does, but starts at once with no delay.
     */
    private void openWelcome() {
        Intent welcomeIntent = new Intent(SplashActivity.this, WelcomeActivity.class);
        Intent intent = getIntent();
        if (intent.getExtras() != null)
            welcomeIntent.putExtras(getIntent().getExtras());
        welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(welcomeIntent);
    }

    private void launchIntent(Intent mainIntent) {
        startActivity(mainIntent);
    }

    /**
     * Predicate for removeIf in cleanupAddressList; an address counts as having no street only
     * when its street id is null.
     */
    private static boolean hasNoStreetId(Address a) {
        return a.getStreetId() == null;
    }

    /**
     * Loads modifier groups and stores them through setIngredients; it counts one step on an
     * accepted response.
     */
    public void loadModifierGroups() {
        BaseRequest baseRequest = new BaseRequest();
        Log.d("OTF_Splash", "Получение групп модификаторов");

        App.Companion.getApi().getModifierGroups(baseRequest).enqueue(new Callback<ModGroupListResult>() {
            @Override
            public void onResponse(Call<ModGroupListResult> call, Response<ModGroupListResult> response) {
                Log.d("OTF_Splash", "Группы модификаторов получены");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    CatalogRepository.setIngredients(response.body().getModGroups());
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<ModGroupListResult> call, Throwable t) {
                Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this, t,
                        "Ошибка при загрузке групп модификаторов");
            }
        });
    }

    /**
     * Loads modifiers into CatalogRepository and counts one step on an accepted response. On
     * failure it shows a dialog and counts nothing.
     */
    public void loadModifiers() {
        BaseRequest baseRequest = new BaseRequest();
        Log.d("OTF_Splash", "Получение модификаторов");

        App.Companion.getApi().getModifiers(baseRequest).enqueue(new Callback<ModItemListResult>() {
            @Override
            public void onResponse(Call<ModItemListResult> call, Response<ModItemListResult> response) {
                Log.d("OTF_Splash", "Модификаторы получены");

                if (AppUtils.checkResponse(SplashActivity.this, response, true)) {
                    CatalogRepository.setModifiers(response.body().getMods());
                    onStepCompleted();
                }
            }

            @Override
            public void onFailure(Call<ModItemListResult> call, Throwable t) {
                Log.e("OTF_Splash", "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                Dialogs.showErrorWithTitle(SplashActivity.this, t,
                        "Ошибка при загрузке модификаторов");
            }
        });
    }
}
