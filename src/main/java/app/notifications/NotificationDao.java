package app.notifications;

import java.util.List;

import entity.Notification2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * insert, delete and update finish through the continuation; getNotificationsByAppId blocks its
 * caller.
 */
public interface NotificationDao {
    Object delete(Notification2 notification, Continuation<? super Unit> continuation);

    Object update(Notification2 notification, Continuation<? super Unit> continuation);

    Object insert(Notification2 notification, Continuation<? super Long> continuation);

    List<Notification2> getNotificationsByAppId(String appId);
}
