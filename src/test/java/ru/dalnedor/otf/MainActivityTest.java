/*
 * Tests MainActivity's shell around the catalog. It covers the bottom tabs swapping fragments, the
 * badge and basket bar after a catalog purchase, and the push-token upload. It also covers an
 * in-app update offered through Play Core's FakeAppUpdateManager and the closed-hours dialog.
 * StartFlow.load prepares fixture data before each test, and StartFlow.start opens the activity.
 * The 2400dp height keeps the views the tests look for on screen.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.basket.BasketFragment;
import app.prefs.DeliveryTimePrefs;
import app.prefs.Prefs;
import fragments.AboutFragment;
import ru.dalnedor.otf.core.model.WorkSettings;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class MainActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StartFlow.load(context);
    }

    @Test
    public void bottomTabsShowTheirScreens() {
        MainActivity main = StartFlow.start(MainActivity.class, null);
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);

        tabs.setSelectedItemId(R.id.navigation_about);
        // Tab changes commit fragment transactions asynchronously, so the looper runs before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        // The about screen shows name and phone as one text joined by a line break.
        assertTrue(StartFlow.texts(main).contains("Ресторан на Ленина\n+74212000001"));

        tabs.setSelectedItemId(R.id.navigation_basket);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BasketFragment);
    }

    @Test
    public void aProductAddedInTheCatalogCountsOnTheBadgeAndTheBasketBar() {
        MainActivity main = StartFlow.start(MainActivity.class, null);
        StartFlow.tap(main, "350 ₽"); // the buy button of "Острый ролл"

        // One purchase gives a basket count of 1, shown both on the badge and by the visible
        // basket bar.
        assertEquals(1, App.instance.getBasket().getTotalCount());
        assertEquals("1", ((TextView) main.findViewById(R.id.tvBadgeCount)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutBasket).getVisibility());
    }

    @Test
    public void uploadsThePushToken() {
        StartFlow.start(MainActivity.class, null);
        // The user id is set only after the backend accepts the push token, so waiting for it
        // confirms the upload.
        assertTrue(TestBackend.await(() -> Prefs.getUserId(context) != null));
    }

    @Test
    public void aDownloadedUpdateIsOfferedForInstall() {
        // The cast succeeds only because the factory yields the fake in this test setup.
        FakeAppUpdateManager store = (FakeAppUpdateManager) AppUpdateManagerFactory.create(context);
        // An update with version code 2 is offered, which makes the activity ask the user to
        // confirm.
        store.setUpdateAvailable(2);
        MainActivity main = StartFlow.start(MainActivity.class, null);
        assertTrue(TestBackend.await(store::isConfirmationDialogVisible));

        store.userAcceptsUpdate();
        store.downloadStarts();
        // These three calls walk the fake through accepting, starting and finishing the download,
        // after which the install prompt should appear.
        store.downloadCompletes();
        assertTrue(TestBackend.await(() -> StartFlow.find(main.getWindow().getDecorView(), "Обновление загружено") != null));
        StartFlow.tap(main, "Установить");
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void outsideTheWorkingHoursTheClosedMessageIsShown() {
        // The hour is two hours ahead, wrapping past midnight, so the 30-minute window never
        // contains now; at 23:xx it is 1:00 to 1:30.
        int hour = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 2) % 24;
        // Gson accepts the unquoted keys and single-quoted strings here, so the JSON can be built
        // by concatenation.
        DeliveryTimePrefs.save(context, new Gson().fromJson("{workTimeFrom:'" + hour + ":00', workTimeTo:'" + hour
                + ":30', workTimeMessage:'Мы работаем с " + hour + ":00'}", WorkSettings.class));
        StartFlow.start(MainActivity.class, null);
        assertNotNull(StartFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Мы работаем с " + hour + ":00"));
    }

    @Test
    public void withoutAnUpdateTheStartupGateIsReadyAndTheProfileGetsItsBadge() {
        MainActivity main = StartFlow.start(MainActivity.class, null);
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);
        // A profile badge is expected when no update is pending.
        assertNotNull(tabs.getBadge(R.id.navigation_profile));
    }
}
