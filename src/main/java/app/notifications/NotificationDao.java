package app.notifications;

import java.util.List;

import model.Notification2;

import w7.t_2;

import y7.d_2;

/**
 * insert and delete finish through the continuation; getNotificationsByAppId blocks its caller.
 */
public interface NotificationDao {
    Object delete(Notification2 notification, d_2<? super t_2> continuation);

    Object insert(Notification2 notification, d_2<? super Long> continuation);

    List<Notification2> getNotificationsByAppId(String appId);
}
