/*
 * Shared setup for the basket tests. startApp starts the TestBackend server, launches
 * SplashActivity and waits until the splash starts its next activity. It then empties the App's
 * basket and returns that intent. loadParams switches the app id and saves the parameters fetched
 * from the server. product looks items up in the catalog sections.
 */
package basket;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.basket2.CatalogRepository;
import app.prefs.AppParams;
import app.prefs.Prefs;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.SplashActivity;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import testing.TestBackend;

/** Starts the app from its splash screen against the backend stand-in, with an empty basket. */
final class BasketTestSupport {
    private BasketTestSupport() {
    }

    static Intent startApp() {
        TestBackend.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can return
        // it below.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The basket is cleared only after the splash has moved on, so each test begins with it
        // empty whatever start-up loaded.
        App.instance.getBasket().clear();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Loads and saves the stand-in's app parameters for a restaurant, as the splash screen does. */
    static void loadParams(String appId) throws Exception {
        Prefs.setAppId(appId, RuntimeEnvironment.getApplication());
        // Prefs gets the new app id before the request is made. The parameters are then fetched
        // synchronously with execute and saved from the response body.
        AppParams.saveSettings(RuntimeEnvironment.getApplication(), App.Companion.getApi().getAppParameters(new BaseRequest()).execute().body());
    }

    static ProductItem product(int id) {
        // Looks the product up in the catalog sections, so call it after startApp.
        return CatalogRepository.findRollInSections(id);
    }
}
