/*
 * Tests the notification list and detail screens against the test backend, with the phone stored
 * in setUp so that both screens act for that user. The first test creates an order and then runs
 * the splash screen, which syncs notifications into the repository. It then checks that the list
 * shows the newest first, that the stored rows become read, and that a tap opens the detail screen
 * with the tapped notification. The other tests cover a detail screen for an id the backend does
 * not know, one closed before its answer arrives, and the empty text when no rows are stored.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dalnedor.otf.OrdersActivityTest.layout;
import static ru.dalnedor.otf.OrdersActivityTest.post;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.di.ServiceLocator;
import app.prefs.Prefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import repository.NotificationRepository;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    /**
     * The Robolectric application, used here for prefs and for building intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The same phone as the order posted in the first test, so the notifications synced for it
        // belong to the current user.
        Prefs.setPhone("79001110003", context);
    }

    @Test
    public void syncedNotificationsAreListedNewestFirstMarkedReadAndOpenDetail() throws Exception {
        post("orders/create", "{\"phone\":\"79001110003\",\"name\":\"Ира\",\"productItems\":[{\"id\":201,\"count\":1}]}");
        // Setting up the splash screen starts the notification sync; nothing else in the test
        // fills the repository.
        Robolectric.buildActivity(SplashActivity.class).setup();
        NotificationRepository repository = ServiceLocator.get(NotificationRepository.class);
        // Exactly two rows are expected: one for the order just created and the older one checked
        // at position 1 below.
        assertTrue(TestBackend.await(() -> repository.getByUser(App.instance.getUserId()).size() == 2));

        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvNotifications);
        // Until it is measured and laid out, the RecyclerView has no child views, so getChildAt
        // would return null.
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 0 must be the order notification, whose title ends in "принят", while child 1 is
        // the older "Новое меню", so these two checks prove the newest-first order.
        View newest = list.getChildAt(0);
        assertTrue(((TextView) newest.findViewById(R.id.tvPushTitle)).getText().toString().endsWith("принят"));
        assertEquals("Новое меню", ((TextView) list.getChildAt(1).findViewById(R.id.tvPushTitle)).getText().toString());
        // Marking as read is not finished when the list is shown, so the test waits for it instead
        // of checking at once.
        assertTrue(TestBackend.await(() -> repository.getByUser(App.instance.getUserId()).stream().allMatch(n -> n.isRead())));

        newest.performClick();
        // Robolectric does not start the next activity; the shadow only records its intent, and
        // building the detail screen from that intent passes on the same extras.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNotificationActivity.class.getName(), open.getComponent().getClassName());
        DetailNotificationActivity detail = Robolectric.buildActivity(DetailNotificationActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tvPushTitle);
        // The title is filled only after an answer arrives, so it is awaited.
        assertTrue(TestBackend.await(() -> title.getText().toString().endsWith("принят")));
        assertTrue(((TextView) detail.findViewById(R.id.tvPushMessage)).getText().toString().startsWith("Сумма"));
    }

    @Test
    public void theDetailOfAnUnknownNotificationStaysBlankAndLeavingBeforeTheAnswerIsSafe() {
        // No notification with id 999 exists, so the screen gets nothing to show.
        Intent unknown = new Intent(context, DetailNotificationActivity.class).putExtra("notice_id", 999);
        DetailNotificationActivity detail = Robolectric.buildActivity(DetailNotificationActivity.class, unknown).setup().get();
        // Pending answers are let in first, so the blank title is checked after any reply for 999
        // could have filled it.
        TestBackend.awaitAnswers();
        assertEquals("", ((TextView) detail.findViewById(R.id.tvPushTitle)).getText().toString());

        // notification 1 has an image; the screen is closed before its answer comes
        Intent withImage = new Intent(context, DetailNotificationActivity.class).putExtra("notice_id", 1);
        // The screen is created and destroyed without being resumed, and the late answer then
        // arrives after the destroy; the test passes if that answer throws nothing.
        Robolectric.buildActivity(DetailNotificationActivity.class, withImage).create().destroy();
        TestBackend.awaitAnswers();
    }

    @Test
    public void withoutStoredRowsTheEmptyTextShows() {
        // This test runs no splash screen and no sync, so the repository holds no rows for the
        // list.
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmptyNotificationsText).getVisibility());
    }
}
