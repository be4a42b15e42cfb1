/*
 * Runs checkout end to end against the TestBackend server. setUp builds a pickup basket of two of
 * product 101 plus extra 302, 930 in total. It then goes from the basket tab to OrderActivity and
 * fills in the name and phone. The tests place a cash order at a chosen time, check that a typed
 * change amount survives rebinding, pay online with the server reporting paid or unpaid, and check
 * that the order button follows the bonus slider. Results of started activities are passed back by
 * hand with receiveResult.
 */
package basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dalnedor.otf.OrdersActivityTest.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapters.PaymentMethodAdapter;
import app.basket2.AppUtils;
import app.prefs.Prefs;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.OrderActivity;
import ru.dalnedor.otf.OrderDoneActivity;
import ru.dalnedor.otf.PaymentActivity;
import ru.dalnedor.otf.core.service.TimerService;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private OrderActivity order;

    /** Fills a pickup basket with an extra, goes to checkout from the basket tab and fills the contact fields. */
    @Before
    public void setUp() {
        BasketTestSupport.startApp();
        // The items and the extra are added before the basket tab opens, so the first server
        // answer already prices them: 900 for the two items plus 30 for the extra gives 930.
        App.instance.getBasket().addItem(BasketTestSupport.product(101), 2);
        App.instance.getBasket().addAdditional(BasketTestSupport.product(302), 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectBasketTab();
        TestBackend.awaitAnswers();
        // Pickup is chosen and the first point in the sheet is picked, so this is a pickup order.
        main.findViewById(R.id.rbPickup).performClick();
        TestBackend.awaitAnswers();
        main.findViewById(R.id.layoutDeliveryPoint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvRegions)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.awaitAnswers();
        assertEquals(930f, App.instance.getBasket().getTotal(), 0f);
        // With a pickup point chosen and the extra already in the basket, Next starts
        // OrderActivity directly.
        main.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the captured intent and then waits for its own server calls.
        order = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        TestBackend.awaitAnswers();
        ((EditText) order.findViewById(R.id.editName)).setText("Иван");
        ((EditText) order.findViewById(R.id.editPhone)).setText("9001234567");
    }

    /**
     * Taps the order button, waits until the order screen starts its next activity and returns
     * that intent. Which screen comes next depends on the payment method selected.
     */
    private Intent placeOrder() {
        order.findViewById(R.id.btnDone).performClick();
        TestBackend.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        return shadowOf(order).getNextStartedActivity();
    }

    @Test
    public void cashOrderAtAChosenTimeIsCreatedAndShownDoneWithTheExtra() {
        // The time row is visible for this order. The last entry in its list is chosen and must
        // then show in the time field.
        assertTrue(order.findViewById(R.id.layoutTime).isShown());
        order.findViewById(R.id.layoutTime).performClick();
        ListView times = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String time = times.getAdapter().getItem(times.getCount() - 1).toString();
        shadowOf(times).performItemClick(times.getCount() - 1);
        assertEquals(time, ((TextView) order.findViewById(R.id.tvTime)).getText().toString());
        Intent done = placeOrder();
        assertEquals(OrderDoneActivity.class.getName(), done.getComponent().getClassName());
        // The last order's name holds the order number as digits.
        int number = Integer.parseInt(App.instance.getLastOrder().getName());
        OrderDoneActivity screen = Robolectric.buildActivity(OrderDoneActivity.class, done).setup().get();
        // the stand-in's primary colour is dark, so the status bar keeps light icons
        assertEquals(0, screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals("Ваш заказ №" + number, ((TextView) screen.findViewById(R.id.tvOrderNumber)).getText().toString());
        assertEquals(AppUtils.formatPrice(930f), ((TextView) screen.findViewById(R.id.tvTotalPrice)).getText().toString());
        RecyclerView products = screen.findViewById(R.id.rvProducts);
        // layout, from OrdersActivityTest, makes the list create its view holders, so that row 1
        // can be read.
        layout(products);
        assertEquals("Имбирь", ((TextView) products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvName)).getText().toString());
        // Placing the order empties the basket and starts TimerService, which receives
        // deliveryType 1 for this pickup order.
        assertEquals(0, App.instance.getBasket().getTotalCount());
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TimerService.class.getName(), timer.getComponent().getClassName());
        assertEquals(1, timer.getIntExtra("deliveryType", -1));
    }

    @Test
    public void typedChangeAmountIsKeptWhenThePaymentRowsAreBoundAgain() {
        RecyclerView methods = order.findViewById(R.id.rvPaymentMethods);
        // Row 0 is cash. The change amount is typed before the row is tapped. The tap and the
        // layout bind the rows again, and both the adapter and the field must still hold 5000.
        View cash = methods.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) cash.findViewById(R.id.editOdd)).setText("5000");
        cash.performClick();
        layout(methods);
        assertEquals("5000", ((PaymentMethodAdapter) methods.getAdapter()).getOddAmount());
        assertEquals("5000", ((EditText) methods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editOdd)).getText().toString());
    }

    /** Pays online and lets the payment screen follow the stand-in page's answer, as its WebView would. */
    private PaymentActivity payOnline(boolean paid) throws Exception {
        // Row 1 of the payment list is the online method, which leads to PaymentActivity.
        RecyclerView methods = order.findViewById(R.id.rvPaymentMethods);
        methods.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pay = placeOrder();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // When paid is true, setPaid on the object TestBackend.start returns marks the new order
        // number as paid before the page is opened.
        if (paid) TestBackend.start().setPaid(Integer.parseInt(App.instance.getLastOrder().getName()));
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The page's URL is fetched directly with redirects off, so the 302 response and its
        // Location header can be read rather than followed.
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        // Handing the redirect target to onPageStarted does what the WebView would do on
        // navigating. The result the page then sets is passed back to the order screen.
        shadowOf(web).getWebViewClient().onPageStarted(web, http.getHeaderField("Location"), null);
        shadowOf(order).receiveResult(pay, shadowOf(page).getResultCode(), null);
        return page;
    }

    @Test
    public void paidOnlineOrderIsShownDoneWithItsDeliveryType() throws Exception {
        // When the order is paid, the payment page finishes and the order screen moves on to
        // OrderDoneActivity with deliveryType 1, as for the cash order.
        assertTrue(payOnline(true).isFinishing());
        Intent done = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, done.getIntExtra("deliveryType", -1));
    }

    @Test
    public void unpaidOnlineOrderIsReportedAndNotDone() throws Exception {
        PaymentActivity page = payOnline(false);
        // An unpaid answer shows the error toast and finishes the page with RESULT_CANCELED. The
        // order screen then starts nothing.
        assertEquals("При совершении платежа произошла ошибка либо банк отказал в оплате.", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void theOrderButtonComesBackWhenBonusesGoBelowTheTotal() {
        // bonuses may pay the whole order, and the user has enough of them
        RuntimeEnvironment.getApplication().getSharedPreferences("param", 0).edit().putInt("maxBonusPercent", 100).commit();
        // With 100 percent allowed and 5000 bonuses against a total of 930, the bonuses can cover
        // the whole order.
        Prefs.setBonuses(5000, RuntimeEnvironment.getApplication());
        // OrderActivity is rebuilt from the same intent, so the new bonus settings are in place
        // when it is created.
        order = Robolectric.buildActivity(OrderActivity.class, order.getIntent()).setup().get();
        TestBackend.awaitAnswers();
        SeekBar bonuses = order.findViewById(R.id.seekBarBonuses);

        // At the slider's maximum the bonuses would pay everything, and the button is disabled. At
        // 100 the bonuses fall below the 930 total, and the button is enabled again.
        bonuses.setProgress(bonuses.getMax());
        assertFalse(order.findViewById(R.id.btnDone).isEnabled());
        bonuses.setProgress(100);
        assertTrue(order.findViewById(R.id.btnDone).isEnabled());
    }
}
