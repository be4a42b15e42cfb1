package ru.dalnedor.otf.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.prefs.Prefs;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ru.dalnedor.otf.SplashActivity;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceOTFTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FirebaseMessagingServiceOTF service;

    @Before
    public void setUp() {
        // Runs before the service is built, so otf.api.url and the AppParams reset are in place
        // for its requests.
        TestBackend.start();
        service = Robolectric.buildService(FirebaseMessagingServiceOTF.class).create().get();
    }

    @Test
    public void dataMessageBecomesNotificationWhoseTapCarriesTheAction() {
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "Заказ готов").addData("contentText", "Курьер в пути")
                .addData("channel", "order_status").addData("actionType", "2").addData("actionID", "101")
                .build());

        List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        // The channel data value is prefixed with the package name, so "order_status" becomes
        // "<package>.order_status".
        assertEquals(context.getPackageName() + ".order_status", n.getChannelId());
        assertEquals("Заказ готов", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent gives the Intent the PendingIntent was made from, so its extras can be
        // read without firing it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("opened_from_notification", false));
        // actionType and actionID arrive as strings in the data map but must come back as ints;
        // the 0 default makes a missing extra fail.
        assertEquals(2, tap.getIntExtra("action_type", 0));
        assertEquals(101, tap.getIntExtra("action_id", 0));

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "Акция").addData("actionType", "1").addData("actionID", "7").build());
        shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // A count of 2 shows the second message did not replace the first; the loop then checks
        // that each tap intent kept its own action values.
        assertEquals(2, shown.size());
        for (Notification each : shown) {
            tap = shadowOf(each.contentIntent).getSavedIntent();
            // The order of the notifications is not relied on; each one is matched by its title.
            boolean promo = "Акция".equals(each.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(promo ? 1 : 2, tap.getIntExtra("action_type", 0));
            assertEquals(promo ? 7 : 101, tap.getIntExtra("action_id", 0));
        }
    }

    @Test
    public void imageOfTheMessageIsInTheNotification() throws Exception {
        String image = System.getProperty("otf.api.url") + "img/push.png";
        // FCM hands messages to the service on a worker thread.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "Новинка").addData("bigImage", image).build()));
        worker.start();
        // Waits up to 30 s for the download and posting; the checks run afterwards even if the
        // worker is still busy.
        worker.join(30000);

        Notification n = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // BigPictureStyle puts the bitmap under EXTRA_PICTURE, so its presence shows the image was
        // fetched and used.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void newTokenIsStoredAndSent() {
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", Prefs.getToken(context));
        // The client id is set only after a server answer, so it is polled with await for up to 10
        // s.
        assertTrue(TestBackend.await(() -> Prefs.hasClientId(context)));
    }
}
