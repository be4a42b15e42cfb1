/*
 * Tests the splash screen's routing and the start screens it leads to, with the test backend
 * started fresh before each test. Depending on the stored city, skipped sign-in, location
 * permission and location fixes, the splash goes on to welcome, the city list, the restaurant list
 * or sign-in, and these tests follow each intent on with StartFlow. The city list test also checks
 * that a tap on a row just filtered out is ignored. The last test runs the splash twice and checks
 * that the notification sync adds only what is missing.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import app.basket2.CatalogRepository;
import app.di.ServiceLocator;
import app.prefs.Prefs;
import entity.NotificationEntity;
import repository.NotificationRepository;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The Robolectric application, set in setUp.
     */
    private Context context;

    @Before
    public void setUp() {
        TestBackend.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the splash screen; a null intent stands for a plain launch.
     */
    private SplashActivity splash(Intent intent) {
        return StartFlow.start(SplashActivity.class, intent);
    }

    @Test
    public void loadsEverythingThenRoutesThroughWelcomeToMain() {
        // City 2 and skipped sign-in lead straight to welcome without a restaurant choice.
        Prefs.setCityId(2, context);
        Prefs.setAuthSkipped(true, context);
        Intent next = StartFlow.next(splash(null));

        assertEquals(WelcomeActivity.class.getName(), StartFlow.screen(next));
        // By the time it routes on, the splash has loaded the catalog, the pickup points and the
        // constructors.
        assertTrue(CatalogRepository.isLoaded);
        assertEquals(3, CatalogRepository.getSections().size());
        assertEquals(2, CatalogRepository.getPickupPoints().size());
        assertEquals(1, CatalogRepository.getConstructors().size());
        // The app id is set from city 2 without the user choosing a restaurant.
        assertEquals("vl-bay", Prefs.getAppId(context));

        WelcomeActivity welcome = StartFlow.start(WelcomeActivity.class, next);
        assertTrue(StartFlow.texts(welcome).contains("Добро пожаловать!"));
        StartFlow.tap(welcome, "Продолжить");
        // Continuing on the welcome screen leads to the main screen.
        assertEquals(MainActivity.class.getName(), StartFlow.screen(StartFlow.next(welcome)));
    }

    @Test
    public void withTwoCitiesAndNoneChosenShowsTheCityListAndATapLeadsOn() {
        // No city is stored, so the splash asks for location permission.
        SplashActivity splash = splash(null);
        // the user refuses the location request, so no city comes from the location
        assertTrue(TestBackend.await(() -> shadowOf(splash).getLastRequestedPermission() != null));
        // Robolectric does not answer permission requests, so the denial is delivered by hand.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent next = StartFlow.next(splash);
        assertEquals(CityActivity.class.getName(), StartFlow.screen(next));

        CityActivity cities = StartFlow.start(CityActivity.class, next);
        assertTrue(StartFlow.texts(cities).containsAll(java.util.Arrays.asList("Хабаровск", "Владивосток")));
        // Climbs from the text to the clickable row that holds it.
        android.view.View dropped = StartFlow.find(cities.getWindow().getDecorView(), "Хабаровск");
        while (!dropped.isClickable()) dropped = (android.view.View) dropped.getParent();
        ((android.widget.EditText) cities.findViewById(ru.dalnedor.sushistop.R.id.editSearch)).setText("Влад");
        // a tap on a row the filter has just dropped, before the list is laid out again, is ignored
        dropped.performClick();
        // A city id of -1 means no city was stored by the ignored tap.
        assertEquals(-1, Prefs.getCityId(context));
        // Idling applies the filter, after which the row is gone from the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(StartFlow.texts(cities).contains("Хабаровск"));
        ((android.widget.EditText) cities.findViewById(ru.dalnedor.sushistop.R.id.editSearch)).setText("");
        // An empty search shows every city again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StartFlow.tap(cities, "Хабаровск");
        // The tapped city is stored, and the city screen then returns to the splash.
        assertEquals(1, Prefs.getCityId(context));
        assertEquals(SplashActivity.class.getName(), StartFlow.screen(StartFlow.next(cities)));
    }

    @Test
    public void severalRestaurantsShowTheirListAndTheChoiceIsNotOfferedAgain() {
        // City 1 has several restaurants, so the splash sends the user to choose one.
        Prefs.setCityId(1, context);
        Prefs.setAuthSkipped(true, context);
        Intent next = StartFlow.next(splash(null));
        assertEquals(RestaurantActivity.class.getName(), StartFlow.screen(next));

        RestaurantActivity restaurants = StartFlow.start(RestaurantActivity.class, next);
        assertTrue(StartFlow.texts(restaurants).contains("Ресторан на Краснофлотской"));
        StartFlow.tap(restaurants, "Ресторан на Ленина");
        // Choosing a restaurant stores its app id.
        assertEquals("khv-center", Prefs.getAppId(context));

        next = StartFlow.next(restaurants);
        // The intent back to the splash turns the restaurant choice off, so the second splash goes
        // on to welcome.
        assertFalse(next.getBooleanExtra("showRestaurants", true));
        assertEquals(WelcomeActivity.class.getName(), StartFlow.screen(StartFlow.next(splash(next))));
    }

    @Test
    public void aFailedRestaurantLoadStopsTheSpinner() {
        // The API address is pointed at a port where nothing listens, so the restaurant request
        // fails.
        System.setProperty("otf.api.url", "http://127.0.0.1:1/apifrontend/v2/"); // nothing answers there
        RestaurantActivity restaurants = StartFlow.start(RestaurantActivity.class, null);
        TestBackend.awaitAnswers();
        // After the failure, the pull-to-refresh spinner must not keep spinning.
        assertFalse(((SwipeRefreshLayout) restaurants.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aLocationFixPicksTheCity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Network location is turned on and the fix is built, but it is not sent until the splash
        // is running.
        ShadowLocationManager device = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(43.1);
        fix.setLongitude(131.9);

        SplashActivity splash = splash(null);
        // The fix is sent again on every poll, because the splash may start listening only after
        // it has started; the wait ends when city 2 is stored.
        assertTrue(TestBackend.await(() -> {
            device.simulateLocation(fix);
            return Prefs.getCityId(context) == 2;
        }));
        assertEquals("Владивосток", Prefs.getSelectedCityName(context));
        // Sign-in was not skipped, so a city found by location leads to the sign-in screen.
        assertEquals(AuthActivity.class.getName(), StartFlow.screen(StartFlow.next(splash)));
    }

    @Test
    public void withLocationSwitchedOffTheCityListIsShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission is granted but location is switched off, so the city list is shown instead.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        assertEquals(CityActivity.class.getName(), StartFlow.screen(StartFlow.next(splash(null))));
    }

    @Test
    public void notificationSyncStoresWhatIsMissingWithoutDuplicates() {
        Prefs.setCityId(2, context);
        // A stored phone gives a user id, which both the stored notification and the sync use.
        Prefs.setPhone("79001112233", context);
        NotificationRepository saved = ServiceLocator.get(NotificationRepository.class);
        String user = App.Companion.getUserId();
        // one notification of this user is already stored; the server sends another one (id 1)
        saved.insert(new NotificationEntity(0, 99, "", "Старое", "", "promo", "2024-11-01", true, user));

        StartFlow.next(splash(null));
        // After the first splash, the stored row plus the one from the server make two.
        assertTrue(TestBackend.await(() -> saved.getByUser(user).size() == 2));
        StartFlow.next(splash(null));
        // The second sync should add nothing, so the test watches for at most three seconds.
        long until = System.currentTimeMillis() + 3000;
        // await ends either on a third row or when the time is up; the extra size check separates
        // those two cases, so only a real duplicate fails the test.
        assertFalse(TestBackend.await(() -> saved.getByUser(user).size() > 2 || System.currentTimeMillis() > until)
                && saved.getByUser(user).size() > 2);
    }
}
