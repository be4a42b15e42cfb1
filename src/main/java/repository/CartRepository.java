package repository;

import java.util.List;

import app.notifications.NotificationDao;

import entity.Notification2;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

/**
 * The stored notifications of a user, kept through NotificationDao; writes wait until Room is done.
 */
public final class CartRepository {
    private final NotificationDao dao;

    public CartRepository(NotificationDao dao) {
        this.dao = dao;
    }

    public List<Notification2> getByUser(String userId) {
        return dao.getNotificationsByAppId(userId);
    }

    public List<Notification2> getNotifications(String userId) {
        return getByUser(userId);
    }

    public List<Notification2> findByUser(String userId) {
        return getByUser(userId);
    }

    public void insert(Notification2 notification) {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> dao.insert(notification, continuation));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void save(Notification2 notification) {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> dao.update(notification, continuation));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
