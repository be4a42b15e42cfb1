package ru.dalnedor.otf.core.service;

import static org.junit.Assert.assertEquals;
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
        assertEquals(context.getPackageName() + ".order_status", n.getChannelId());
        assertEquals("Заказ готов", n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("opened_from_notification", false));
        assertEquals(2, tap.getIntExtra("action_type", 0));
        assertEquals(101, tap.getIntExtra("action_id", 0));
    }

    @Test
    public void newTokenIsStoredAndSent() {
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", Prefs.getToken(context));
        assertTrue(TestBackend.await(() -> Prefs.hasClientId(context)));
    }
}
