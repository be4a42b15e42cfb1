package app.notifications;

import java.util.List;

import entity.NotificationEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * insert, delete and update finish through the continuation; getNotificationsByAppId blocks its
 * caller.
 */
public interface NotificationDao {
    Object delete(NotificationEntity notification, Continuation<? super Unit> continuation);

    Object update(NotificationEntity notification, Continuation<? super Unit> continuation);

    Object insert(NotificationEntity notification, Continuation<? super Long> continuation);

    List<NotificationEntity> getNotificationsByAppId(String appId);
}
