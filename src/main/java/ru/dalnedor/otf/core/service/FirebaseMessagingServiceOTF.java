/*
 * Turns incoming Firebase data messages into system notifications and reports refreshed device
 * tokens to the app's server. onMessageReceived reads the payload keys, loads an optional image
 * synchronously with Glide, and gets a channel from ensureChannel. It then calls sendNotification,
 * whose notification opens SplashActivity with the action extras when tapped. onNewToken stores
 * the token, subscribes to a topic and, when the login state allows, calls updateToken, whose
 * asynchronous reply stores the client id the server returns.
 */
package ru.dalnedor.otf.core.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import app.di.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.App;
import ru.dalnedor.otf.SplashActivity;
import ru.dalnedor.otf.core.model.request.GetDeviceTokenRequest;
import ru.dalnedor.otf.core.model.response.SetDeviceTokenResponse;
import ru.dalnedor.sushistop.R;

import app.prefs.AppParams;
import app.prefs.Prefs;

import notifications.EventLogger;

public class FirebaseMessagingServiceOTF extends FirebaseMessagingService {
    /**
     * Looked up once, when the service instance is created, not on each message.
     */
    private final EventLogger eventLogger = ServiceLocator.get(EventLogger.class);

    /**
     * The code "order_status" maps to "<package>.order_status", and any other code, null included,
     * maps to "<package>.promo". Below Android 8 no channel is made and the promo id comes back
     * for every code. Creating a channel whose id already exists only refreshes its name, so this
     * can run for every message.
     */
    private String ensureChannel(String channelCode) {
        String channelId = getPackageName()+".promo";
        // Проверка на версию ОС, начиная с Oreo необходимо указывать канал уведомлений
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName;
            if (channelCode!=null && channelCode.equals("order_status")) {
                channelId = getPackageName()+".order_status";
                channelName = getString(R.string.notifications_chanel_order_status);
            } else {
                channelName = getString(R.string.notifications_chanel_promo);
            }

            // Создаем канал уведомлений для android 8+
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Получаем менеджер уведомлений
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Если канал еще не существует, создаем его
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    // Создание и отображения уведомления
    private void sendNotification(Bitmap bigImage, String title, String text, int actionType, int actionID, String channelId) {
        // Builds and posts one notification per call. The title and text may be null, and bigImage
        // is null when no image was given or it failed to load.
        Log.d("otf_FCM", "begin sendNotification method. title: "+title+"; contentText: "+text);

        // Создаем случайный id для оповещения
        Random random = new Random();
        // A fresh random id per message means a new notification does not replace an earlier one,
        // barring a chance collision of two ints.
        int notifyID = random.nextInt();

        // Получаем менеджер уведомлений
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Создаем интент для открытия приложения по нажатию на уведомление
        final Intent intent = new Intent(this, SplashActivity.class);
        // Устанавливаем режим запуска
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // actionType and actionID arrive here as 0 when the message did not carry them.
        intent.putExtra("opened_from_notification", true);
        intent.putExtra("action_type", actionType);
        intent.putExtra("action_id", actionID);


        // Создаем ожидающий интенет для активити и помещаем в него ранее созданный интент
        int pIntentFlags = PendingIntent.FLAG_ONE_SHOT;
        // FLAG_ONE_SHOT, set just above, lets this PendingIntent be sent only once, and
        // FLAG_IMMUTABLE keeps its extras from being changed by whoever sends it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // On API 31+ a mutability flag is mandatory.
            pIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notification id as request code keeps each message's own extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, notifyID, intent, pIntentFlags);

        if (text == null) {
            text = "";
        }

        // On Android 8 and later the channel's own sound applies instead of this builder setting.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Создаем построитель уведомления

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(title != null ? title : "")
                        .setContentText(text)
                        .setLargeIcon(bigImage)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        // Добавляем в него ожидающий интент
                        .setContentIntent(pIntent);

        if (bigImage!=null){
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigImage));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
        }

        // Отображаем уведомление
        notificationManager.notify(notifyID, notificationBuilder.build());
    }

    /**
     * Sends the stored client id with the new token. The call is queued and returns at once, and
     * its callback runs later.
     */
    private void updateToken(String token){
        // Передаем токен на сервер
        GetDeviceTokenRequest request = new GetDeviceTokenRequest(Prefs.getClientId(this), token);
        App.instance.getApi().setDeviceToken(request).enqueue(new Callback<SetDeviceTokenResponse>() {
            @Override
            public void onFailure(Call<SetDeviceTokenResponse> call, Throwable t) {
                // A network or conversion failure is only logged; onNewToken has already saved the
                // token locally.
                t.printStackTrace();
                Log.e("OTF_", "Ошибка обновления токена на сервере: "+t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<SetDeviceTokenResponse> call, Response<SetDeviceTokenResponse> response) {
                // Three checks run in turn: HTTP success, a non-null body, then the body's own
                // success flag. Each failing level logs its own reason and leaves the stored
                // client id unchanged.
                if (response.isSuccessful()){
                    if (response.body()!=null){
                        if (response.body().isSuccess()){
                            // The client id from the reply replaces the stored one, so later token
                            // updates send it.
                            Prefs.saveClientId(response.body().getClientId(), getApplicationContext());
                        } else {
                            Log.e("OTF_", "Ошибка обновления токена на сервере: "+response.body().errDescription);
                        }
                    } else {
                        Log.e("OTF_", "Ошибка обновления токена на сервере: пустой ответ от сервера");
                    }
                } else {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: "+response.message());
                }
            }
        });
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Counted before any parsing, so a message that later fails is still logged as received.
        eventLogger.onPushReceived();
        String from = remoteMessage.getFrom();
        Log.d("otf_FCM", "From: " + from);

        Map<String, String> data = remoteMessage.getData();
        Log.d("otf_FCM", "Data: " + data.toString());
        // Only the data payload is read. Any of these keys may be missing, in which case its value
        // is null.
        String bigIcon = data.get("bigImage");
        String title = data.get("title");
        String text = data.get("contentText");
        String channelCode = data.get("channel");



        int actionType = 0;
        int actionID = 0;

        // For example, "actionType":"3" gives 3. A present but non-numeric value makes parseInt
        // throw NumberFormatException, which is not caught here, so no notification is shown for
        // that message.
        if (data.containsKey("actionType")) {
            actionType = Integer.parseInt(data.get("actionType"));
        }
        if (data.containsKey("actionID")) {
            actionID = Integer.parseInt(data.get("actionID"));
        }


        // Messages arrive on a background thread, so the image is loaded synchronously and is
        // ready before the notification is built.
        Bitmap largeIcon = null;
        // Blocks until Glide returns the bitmap. A missing or empty URL skips the load, and a
        // failed load is logged while the notification goes out without a picture.
        if (bigIcon != null && !bigIcon.isEmpty()) {
            try {
                largeIcon = Glide.with(this)
                        .asBitmap()
                        .load(bigIcon)
                        .submit()
                        .get();
            } catch (Exception e) {
                Log.e("otf_FCM", "image not loaded: " + e.getLocalizedMessage());
            }
        }

        // The channel has to exist before sendNotification posts to its id.
        String channelId = ensureChannel(channelCode);

        sendNotification(largeIcon, title, text, actionType, actionID, channelId);
    }



    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d("otf_FCM", "Firebase token received");

        Prefs.saveFirebaseToken(token, this);

        FirebaseMessaging.getInstance().subscribeToTopic("android");

        // The token goes to the server when authorization is switched off in AppParams, the user
        // is logged in, or a client id is already stored; otherwise it is only kept in Prefs.
        if (!AppParams.isEnabledAuthorization(this) || Prefs.isAuthorized(this) || Prefs.hasClientId(this)){
            updateToken(token);
        }
    }
}
