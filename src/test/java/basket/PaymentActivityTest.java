/*
 * Robolectric tests for PaymentActivity, which is opened with a payment page URL and a payment
 * method ordinal in its intent. One test checks that the screen finishes during setup when the URL
 * is empty or the extra is absent. The other test stores success and failure URLs in the "param"
 * preferences. It then calls the WebView's client directly to show that a blank success URL does
 * not treat an ordinary page load as a successful payment.
 */
package basket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;


import org.junit.Test;
import testing.TestBackend;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dalnedor.otf.PaymentActivity;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.sushistop.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * The method is sent as the enum's ordinal, so reordering PaymentMethod changes the value the
     * activity gets.
     */
    private static Intent pay(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("urlPaymentPage", url)
                .putExtra("paymentMethod", PaymentMethod.ONLINE_SBERBANK.ordinal());
    }

    @Test
    public void emptyOrMissingPageUrlClosesTheScreen() {
        assertTrue(Robolectric.buildActivity(PaymentActivity.class, pay("")).setup().get().isFinishing());
        // An intent with no extras at all must close the screen the same way an empty string does.
        Intent noExtras = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        assertTrue(Robolectric.buildActivity(PaymentActivity.class, noExtras).setup().get().isFinishing());
    }

    @Test
    public void unsetSuccessUrlDoesNotMakeEveryPageASuccess() throws Exception {
        TestBackend.start();
        // commit writes synchronously, so both values are stored before the activity below is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("param", Context.MODE_PRIVATE).edit()
                .putString("urlSuccessPaymentSB", "").putString("urlFailPaymentSB", "http://pay.example/fail").commit();
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, pay("http://pay.example/1")).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Robolectric's WebView loads no pages, so the callback is invoked by hand with the same
        // URL the activity opened.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://pay.example/1", null);
        assertFalse(page.isFinishing());
    }
}
