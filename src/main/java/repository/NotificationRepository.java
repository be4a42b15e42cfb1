package repository;

import java.util.List;

import app.notifications.NotificationDao;

import entity.Notification2;

import app.coroutine.FutureBuilder;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

/**
 * The stored notifications of a user, kept through NotificationDao; writes wait until Room is done.
 */
public final class NotificationRepository {
    private final NotificationDao dao;

    public NotificationRepository(NotificationDao dao) {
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
        FutureBuilder.<Long>start(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> dao.insert(notification, continuation)).join();
    }

    public void save(Notification2 notification) {
        FutureBuilder.<kotlin.Unit>start(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> dao.update(notification, continuation)).join();
    }
}
