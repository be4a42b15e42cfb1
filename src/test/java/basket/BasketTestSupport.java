package basket;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.basket2.CatalogRepository;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.SplashActivity;
import ru.dalnedor.otf.core.model.ProductItem;
import testing.TestBackend;

/** Starts the app from its splash screen against the backend stand-in, with an empty basket. */
final class BasketTestSupport {
    private BasketTestSupport() {
    }

    static Intent startApp() {
        TestBackend.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        App.instance.getBasket().clear2();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void setParam(String key, boolean value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("param", 0).edit().putBoolean(key, value).commit();
    }

    static ProductItem product(int id) {
        return CatalogRepository.findRollInSections(id);
    }
}
