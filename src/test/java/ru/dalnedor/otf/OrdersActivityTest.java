/*
 * Tests the orders screen: refreshing, expanding a row, rating it and repeating it into the
 * basket. It also holds the post and layout helpers that the other screen tests import. setUp
 * creates one order with a main item and an additional item on the test backend, then stores that
 * phone so the screen lists it.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.prefs.Prefs;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {

    /**
     * Sends json as the request body to path under the backend's base URL and returns the response
     * body as a UTF-8 string; HttpURLConnection throws from getInputStream when the status is an
     * error, so a failing request fails the test.
     */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start().url() + path).openConnection();
        // With output enabled, HttpURLConnection sends the body as a POST.
        c.setDoOutput(true);
        // The stream is closed before the response is read, which completes the request body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Measures and lays out a view at an exact 1080 by 1920 pixels, which makes a RecyclerView
     * bind and attach its rows so that getChildAt and findViewHolderForAdapterPosition return
     * views.
     */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Two of product 101 plus one of additional item 302; the repeat assertions at the end
        // expect these same ids and counts.
        post("orders/create", "{\"phone\":\"79001110001\",\"name\":\"Анна\",\"productItems\":[{\"id\":101,\"count\":2}],"
                + "\"additionalProductItems\":[{\"id\":302,\"count\":1}]}");
        // Stored after the order is posted; the screen lists orders for the stored phone.
        Prefs.setPhone("79001110001", RuntimeEnvironment.getApplication());
    }

    @Test
    public void refreshListsOrdersExpandRateAndRepeatIntoBasket() {
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvOrders);
        // The list starts empty, and the refresh button loads it; the answer is awaited before the
        // count is checked.
        activity.findViewById(R.id.btnRefresh).performClick();
        TestBackend.awaitAnswers();
        assertEquals(1, list.getAdapter().getItemCount());
        // With one order present, the placeholder must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPlaceholder).getVisibility());
        layout(list);
        View row = list.getChildAt(0);
        // A tap expands the row and shows its product list.
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutProducts).getVisibility());
        // The expanded row holds a nested RecyclerView that has no rows until laid out again.
        layout(list);
        RecyclerView products = row.findViewById(R.id.rvProducts);
        // Position 1 follows the main item, so the additional product is expected there.
        assertEquals("Имбирь", ((TextView) products.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvName)).getText().toString());

        row.findViewById(R.id.tvRateOrder).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderReviewActivity.class.getName(), review.getComponent().getClassName());
        // The rating intent carries the whole order as JSON, so a product name from it can be
        // found in the extra.
        assertTrue(review.getStringExtra(OrderReviewActivity.orderKey).contains("Филадельфия"));

        // Repeating copies the order into the basket and closes the screen with the result code
        // checked next.
        row.findViewById(R.id.btnRepeatOrder).performClick();
        assertEquals(648, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(1, App.instance.getBasket().getItems().size());
        assertEquals(2, App.instance.getBasket().getItems().get(0).getCount());
        // The additional item goes into the basket's separate list of additional items, not into
        // the main items.
        assertEquals(302, App.instance.getBasket().getAdditionalItems().get(0).getProductItem().getId());
    }
}
