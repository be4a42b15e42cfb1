package ru.dalnedor.otf.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dalnedor.otf.OrdersActivityTest.layout;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppParams;
import app.prefs.Prefs;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.SubscriptionStatusActivity;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.WebViewActivity;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SubscriptionActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        Prefs.setPhone("79001110004", context);
        // The list starts empty, so index 0 later is the address this test added.
        Prefs.saveAddressList(context, new ArrayList<>());
        activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    }

    private void checkAddress(String street) {
        activity.findViewById(R.id.tvAddAddress).performClick();
        // Idles so that the form opened by the tap is shown before its fields are looked up.
        shadowOf(activity.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.street)).setText(street);
        ((EditText) activity.findViewById(R.id.home)).setText("5");
        activity.findViewById(R.id.applyButton).performClick();
    }

    @Test
    public void mainScreenOffersItToASignedInUserWithoutOne() throws Exception {
        AppParams.saveSettings(context, App.Companion.getApi().getAppParameters(new BaseRequest()).execute().body());
        Prefs.setAuthorized(true, context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the positive button's handling, which starts the next screen.
        shadowOf(main.getMainLooper()).idle();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addressInZoneIsSavedAndThePaymentPageOpens() {
        checkAddress("ул. Ленина");
        // rvAddresses exists only once the zone-check answer has been handled, so it is polled.
        assertTrue(TestBackend.await(() -> activity.findViewById(R.id.rvAddresses) != null));
        assertEquals("ул. Ленина", Prefs.getAddressList(context).get(0).getStreet());

        RecyclerView addresses = activity.findViewById(R.id.rvAddresses);
        // Lays out the list so that child 0 exists to be clicked; an unlaid RecyclerView has no
        // children.
        layout(addresses);
        addresses.getChildAt(0).performClick();
        assertTrue(TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        String link = pay.getStringExtra("link");
        // The link ends with the stored phone, 79001110004, given as digits.
        assertTrue(link.endsWith("subscription/pay?phone=79001110004"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        // The web screen must load exactly the link from the intent extra.
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void addressOutsideZoneIsSavedOnlyAfterConfirming() {
        checkAddress("ул. Лесная");
        // Waits for the dialog whose message is the out-of-zone text; getLatestDialog gives the
        // last dialog shown.
        assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && "Указанный адрес не входит в нашу область доставки"
                .contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())));
        // Until the user confirms, nothing is stored.
        assertTrue(Prefs.getAddressList(context).isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the confirm handler, after which exactly one address is stored.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, Prefs.getAddressList(context).size());
    }

    @Test
    public void statusScreenShowsTheStoredSubscription() {
        Prefs.setSubscription(12, context);
        SubscriptionStatusActivity status = Robolectric.buildActivity(SubscriptionStatusActivity.class).setup().get();
        // Uses endsWith because label text precedes the number of days.
        assertTrue(((TextView) status.findViewById(R.id.tvSubscriptionDays)).getText().toString().endsWith("12"));
        // With a subscription stored, the subscribe button is hidden.
        assertEquals(View.GONE, status.findViewById(R.id.btnSubscribe).getVisibility());
    }
}
