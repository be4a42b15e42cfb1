/*
 * Tests the order review screen against the test backend. Before each test, setUp creates one
 * order for its phone, reads that order back as JSON, and opens the review screen with it. The
 * first test picks a star, a dislike chip and a comment, then checks what the server stored for
 * the order. The second checks that without a star the screen stays open and the order still
 * offers a review.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.dalnedor.otf.OrdersActivityTest.layout;
import static ru.dalnedor.otf.OrdersActivityTest.post;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class OrderReviewActivityTest {

    /**
     * A new review screen is opened for each test.
     */
    private OrderReviewActivity activity;
    /**
     * The test backend, which is also read back to see what review it stored.
     */
    private BackendServer server;
    /**
     * The id of the created order, used both for the expected title and for server.reviewOf.
     */
    private int orderId;

    /**
     * Returns the raw JSON list of this phone's orders, including each order's isReviewAvailable
     * flag.
     */
    private static String orders() throws Exception {
        return post("orders", "{\"phone\":\"79001110002\"}");
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        post("orders/create", "{\"phone\":\"79001110002\",\"name\":\"Олег\",\"productItems\":[{\"id\":102,\"count\":1}]}");
        // The first element of "items" is taken as the order created just above.
        JsonObject order = JsonParser.parseString(orders()).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        orderId = order.get("id").getAsInt();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderReviewActivity.class)
                .putExtra(OrderReviewActivity.orderKey, order.toString());
        activity = Robolectric.buildActivity(OrderReviewActivity.class, intent).setup().get();
    }

    @Test
    public void titledWithTheOrderNumberStarsChipsAndCommentAreSent() throws Exception {
        assertEquals("Заказ №" + orderId, activity.getSupportActionBar().getTitle().toString());
        RecyclerView stars = activity.findViewById(R.id.rvStars);
        // The stars and chips have no child views until the window is laid out.
        layout(activity.getWindow().getDecorView());
        // Child 2 is the third star, which is why a rating of 3 is expected at the server.
        stars.getChildAt(2).performClick();
        ChipGroup chips = activity.findViewById(R.id.chipGroupDislike);
        // The second chip carries the label that is expected in dislikedList.
        chips.getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.editTextCommentary)).setText("Остыло");
        activity.findViewById(R.id.btnDone).performClick();
        // The screen finishes only after the review is sent, so the test waits for finishing
        // before reading the server.
        assertTrue(TestBackend.await(activity::isFinishing));
        JsonObject sent = server.reviewOf(orderId);
        assertEquals(3, sent.get("rating").getAsInt());
        // Disliked chips are sent as a JSON array of their labels.
        assertEquals("[\"Долгая доставка\"]", sent.get("dislikedList").toString());
        assertEquals("Остыло", sent.get("commentary").getAsString());
    }

    @Test
    public void withoutStarsNothingIsSent() throws Exception {
        activity.findViewById(R.id.btnDone).performClick();
        // With no star chosen, the button neither sends anything nor closes the screen.
        assertFalse(activity.isFinishing());
        // The order still reports a review as available, so nothing was stored for it.
        assertTrue(orders().contains("\"isReviewAvailable\":true"));
    }
}
