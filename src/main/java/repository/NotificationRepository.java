/*
 * Reads a user's notifications directly through the dao and runs the dao's suspend writes in a
 * coroutine, making the caller wait until each write ends. The three read methods all return the
 * same query.
 */
package repository;

import java.util.List;

import app.notifications.NotificationDao;

import entity.NotificationEntity;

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

    /**
     * Runs the dao query on the calling thread and returns its list.
     */
    public List<NotificationEntity> getByUser(String userId) {
        return dao.getNotificationsByAppId(userId);
    }

    /**
     * Same result as getByUser; kept as a second name.
     */
    public List<NotificationEntity> getNotifications(String userId) {
        return getByUser(userId);
    }

    /**
     * Same result as getByUser; kept as a third name.
     */
    public List<NotificationEntity> findByUser(String userId) {
        return getByUser(userId);
    }

    public void insert(NotificationEntity notification) {
        // Starts the suspend insert in GlobalScope and joins it, so the row is written before the
        // method returns; the Long result is discarded.
        FutureBuilder.<Long>start(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> dao.insert(notification, continuation)).join();
    }

    public void save(NotificationEntity notification) {
        // Same pattern as insert, for an update of an existing row, which is how a changed read
        // flag is stored.
        FutureBuilder.<kotlin.Unit>start(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> dao.update(notification, continuation)).join();
    }
}
