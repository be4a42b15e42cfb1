/*
 * Runs TimerService under Robolectric and advances the paused main looper to drive its countdown.
 * The test reads the foreground notification and the notifications posted under ids 1 and 2. Ids 1
 * and 2 are used as the notification ids the service posts under. The first test follows a
 * 3-minute countdown down to the closing message and the end of foreground mode. The second test
 * restarts the same service instance with a longer duration mid-countdown. It checks that the
 * first countdown no longer fires and that the remaining time is counted from the new start.
 */
package basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.dalnedor.otf.core.service.TimerService;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    /**
     * Reads the notification's main text line; this throws if the notification has no EXTRA_TEXT.
     */
    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void timerCountsDownAndFinishesWithTheClosingText() {
        BasketTestSupport.startApp();
        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, TimerService.class).putExtra("minutes", 3).putExtra("deliveryType", 1);
        // startCommand delivers the intent to onStartCommand with flags 0 and start id 1, as the
        // system would after create.
        ServiceController<TimerService> timer = Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1);
        assertEquals("Ваш заказ будет готов через 3 минуты", text(shadowOf(timer.get()).getLastForegroundNotification()));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // One minute plus a second of margin, so exactly one tick has run and 3 becomes 2 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Ваш заказ будет готов через 2 минуты", text(notifications.getNotification(1)));

        // With 61 s already elapsed, this passes the 3-minute mark, so the closing text under id 2
        // and the stopped foreground are both expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("Заказ скоро будет у вас", text(notifications.getNotification(2)));
        assertTrue(shadowOf(timer.get()).isForegroundStopped());
    }

    @Test
    public void secondStartReplacesTheRunningCountdown() {
        BasketTestSupport.startApp();
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<TimerService> timer = Robolectric.buildService(TimerService.class,
                new Intent(app, TimerService.class).putExtra("minutes", 3)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The restart happens 61 s into the 3-minute countdown. After 3 more minutes the new count
        // shows 10 − 3 = 7 minutes. If the old countdown were still running, it would have posted
        // id 2 and stopped the foreground by then.
        timer.withIntent(new Intent(app, TimerService.class).putExtra("minutes", 10)).startCommand(0, 2);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertFalse(shadowOf(timer.get()).isForegroundStopped());
        assertNull(notifications.getNotification(2));
        assertEquals("Ваш заказ будет доставлен приблизительно через 7 минут", text(notifications.getNotification(1)));
    }
}
