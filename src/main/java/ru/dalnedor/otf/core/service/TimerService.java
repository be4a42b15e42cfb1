/*
 * Runs a foreground countdown for an order and keeps a notification showing the time left, in
 * delivery or readiness wording. A start intent carries the minutes and the delivery type. Each
 * minute the timer rounds the remaining time up and reposts the same notification. On finish it
 * clears the saved timer state, posts a separate completion notice and stops. A "STOP" intent,
 * which the notification's close button also sends, cancels the countdown the same way without the
 * notice.
 */
package ru.dalnedor.otf.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.sushistop.R;

import app.prefs.LocalizedTexts;
import app.prefs.Prefs;

public class TimerService extends Service {
    private CountDownTimer countDownTimer;
    /**
     * These are two separate ids so that stopForeground(true), which removes the countdown
     * notification with id 1, leaves the completion notice with id 2 on screen.
     */
    private int foregroundId = 1;
    private int completedId = 2;
    /**
     * Set from the start intent, then rewritten by each tick; buildStatusText reads it.
     */
    private int remainingMinutes = 0;
    /**
     * 0 selects the delivery wording; any other value selects the ready wording.
     */
    private int deliveryType = 0;

    private void createTimerChannel(){
        // Проверка на версию ОС, начиная с Oreo необходимо указывать канал уведомлений
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(
                    getPackageName()+".timer",
                    "Таймер готовности заказа",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(chan);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The close button's PendingIntent from buildNotification arrives here with action "STOP".
        if (intent.getAction()!=null && intent.getAction().equals("STOP")){
            if (countDownTimer!=null){
                countDownTimer.cancel();
            }
            Prefs.saveTimerState(0, getApplicationContext());
            stopForeground(true);
            stopSelf();
        } else {
            // Missing extras read as 0. With 0 minutes the status text ends right after "через",
            // since formatDuration(0) is empty.
            remainingMinutes = intent.getIntExtra("minutes", 0);
            deliveryType = intent.getIntExtra("deliveryType", 0);
            createTimerChannel();
            startForeground(foregroundId, buildNotification(buildStatusText(), true));
            // Example: minutes=45 gives 2,700,000 ms with a tick every 60,000 ms. A count of 0 or
            // less finishes at once. A new start replaces the running countdown.
            if (countDownTimer!=null){
                countDownTimer.cancel();
            }
            // Both arguments are computed in int arithmetic, so more than 35,791 minutes overflows
            // before being widened to long.
            countDownTimer = new CountDownTimer(remainingMinutes*60*1000, 60*1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The first tick comes at once, so the minutes are rounded up from the
                    // milliseconds the tick reports.
                    remainingMinutes = (int) ((millisUntilFinished + 59999) / 60000);
                    // For example, a first tick at 2,699,990 ms gives (2,699,990 + 59,999) /
                    // 60,000 = 45, and the next at 2,640,000 ms gives 44.
                    updateNotification();
                }

                @Override
                public void onFinish() {
                    Prefs.saveTimerState(0,TimerService.this);
                    // The completion notice is posted before stopForeground removes the countdown
                    // notification.
                    showCompletedNotification();
                    stopForeground(true);
                    stopSelf();
                }
            }.start();
        }
        // If the process is killed, the service is not restarted and the countdown is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Picks the Russian plural from the last digits: 1 and 21 give "час"; 2 to 4 and 22 give
     * "часа"; 0, 5 to 20 and 112 give "часов".
     */
    public static String formatHours(int hours){
        String result = hours+" ";
        // Числа от 11 до 14 всегда требуют формы "часов"
        int lastTwoDigits = hours%100;
        if (lastTwoDigits>=11 && lastTwoDigits<=14){
            result+="часов";
        } else if (hours%10<5 && hours%10!=0){
            if (hours%10==1){
                result+="час";
            } else {
                result+="часа";
            }
        } else {
            result+="часов";
        }
        return result;
    }

    /**
     * Uses the same rule for minutes, in the form that follows "через": 1 gives "1 минуту", 3
     * gives "3 минуты", and 12 and 25 give "минут".
     */
    public static String formatMinutes(int minutes){
        if (minutes==0) return "";
        String result = minutes+" ";
        // Числа от 11 до 14 всегда требуют формы "минут"
        int lastTwoDigits = minutes%100;
        if (lastTwoDigits>=11 && lastTwoDigits<=14){
            result+="минут";
        } else if (minutes%10<5 && minutes%10!=0){
            if (minutes%10==1){
                result+="минуту";
            } else {
                result+="минуты";
            }
        } else {
            result+="минут";
        }

        return result;
    }

    /**
     * For example, 45 gives "45 минут", 125 gives "2 часа 5 минут", and 60 gives "1 час " with a
     * trailing space, because the minute part is empty.
     */
    public static String formatDuration(int mins){
        if (mins<60){
            return formatMinutes(mins);
        }else {
            return formatHours(mins/60)+" "+formatMinutes(mins%60);
        }
    }

    /**
     * For example, deliveryType 0 with 90 minutes reads "… доставлен приблизительно через 1 час 30
     * минут".
     */
    private String buildStatusText(){
        return (deliveryType==0 ? "Ваш заказ будет доставлен приблизительно через " : "Ваш заказ будет готов через ")+formatDuration(remainingMinutes);
    }


    /**
     * Both callers pass true. setOnlyAlertOnce then keeps the per-minute reposts from alerting
     * again.
     */
    private Notification buildNotification(String message, boolean onGoing){
        // Request codes 0 and 1 keep the open and stop PendingIntents distinct. On API 31+ a
        // mutability flag is mandatory.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), flags);

        Intent closeIntent = new Intent(this, TimerService.class);
        // onStartCommand checks for this action to cancel the countdown.
        closeIntent.setAction("STOP");

        PendingIntent stopIntent = PendingIntent.getService(this, 1, closeIntent, flags);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getPackageName()+".timer")
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setContentIntent(pIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .addAction(0,"Закрыть", stopIntent)
                        .setOnlyAlertOnce(onGoing)
                        .setAutoCancel(onGoing)
                        .setOngoing(onGoing);

        return notificationBuilder.build();
    }

    private void showCompletedNotification(){
        // This notice is not ongoing and has no tap action; its text comes from LocalizedTexts.
        Notification notif = new NotificationCompat.Builder(this, getPackageName()+".timer")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(LocalizedTexts.getOrderTimerFinishText(this))
                .setSmallIcon(R.drawable.ic_notify)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(LocalizedTexts.getOrderTimerFinishText(this)))
                .build();

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(completedId, notif);
    }



    private void updateNotification(){
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reposting under foregroundId replaces the countdown notification's text in place.
        nm.notify(foregroundId, buildNotification(buildStatusText(), true));
    }
}
