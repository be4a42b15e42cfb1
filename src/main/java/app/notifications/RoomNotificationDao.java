/*
 * Stores and reads notification rows through Room. The constructor builds three adapters over the
 * same database: one for insert, one for delete and one for update. Each adapter pairs an SQL
 * string with a bind method that copies entity fields into numbered parameters. insert, delete and
 * update each hand a Callable to CoroutinesRoom.execute, which suspends the caller until the
 * Callable has run, and each Callable opens its own transaction around one adapter call.
 * getNotificationsByAppId runs on the calling thread and rebuilds entities from the cursor column
 * by column. The SQL column order, the bind positions and the NotificationEntity constructor
 * arguments must stay aligned.
 */
package app.notifications;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import entity.NotificationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Maps NotificationEntity to the notifications table and runs each write inside its own transaction.
 */
public final class RoomNotificationDao implements NotificationDao {
    private final RoomDatabase database;
    /**
     * Writes all nine columns; bind fills the nine placeholders in the order of createQuery's
     * column list.
     */
    private final EntityInsertionAdapter<NotificationEntity> __insertAdapterOfNotification;
    /**
     * Matches a row only by table_id, so the other fields of the entity passed in do not affect
     * which row is deleted.
     */
    private final EntityDeletionOrUpdateAdapter<NotificationEntity> __deletionAdapterOfNotification;
    /**
     * Rewrites every column of the row whose table_id equals the entity's, binding table_id twice:
     * once as a new value and once in the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<NotificationEntity> __updateAdapterOfNotification;

    public RoomNotificationDao(RoomDatabase database) {
        this.database = database;
        this.__insertAdapterOfNotification = new EntityInsertionAdapter<NotificationEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL instead of a table id of 0. OR ABORT makes a constraint
                // conflict fail the statement. The bind positions in bind must follow this column
                // order.
                return "INSERT OR ABORT INTO `notifications` (`table_id`,`id`,`image_url`,`title`,`message`,`action_type`,`date`,`is_read`,`app_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            // Each string field is checked for null so that a null becomes SQL NULL, while the
            // long and boolean fields are bound directly.
            @Override
            public void bind(SupportSQLiteStatement statementBinder, NotificationEntity entity) {
                // A table id of 0 reaches the nullif in the SQL, which turns it into NULL.
                statementBinder.bindLong(1, entity.getTableId());
                statementBinder.bindLong(2, entity.getId());
                if (entity.getImageUrl() == null) {
                    statementBinder.bindNull(3);
                } else {
                    statementBinder.bindString(3, entity.getImageUrl());
                }
                if (entity.getTitle() == null) {
                    statementBinder.bindNull(4);
                } else {
                    statementBinder.bindString(4, entity.getTitle());
                }
                if (entity.getMessage() == null) {
                    statementBinder.bindNull(5);
                } else {
                    statementBinder.bindString(5, entity.getMessage());
                }
                if (entity.getActionType() == null) {
                    statementBinder.bindNull(6);
                } else {
                    statementBinder.bindString(6, entity.getActionType());
                }
                if (entity.getDate() == null) {
                    statementBinder.bindNull(7);
                } else {
                    statementBinder.bindString(7, entity.getDate());
                }
                // Booleans are stored as integers: true binds 1 and false binds 0, and
                // getNotificationsByAppId reads any non-zero value back as true.
                statementBinder.bindLong(8, entity.isRead() ? 1L : 0L);
                if (entity.getAppId() == null) {
                    statementBinder.bindNull(9);
                } else {
                    statementBinder.bindString(9, entity.getAppId());
                }
            }
        };
        this.__deletionAdapterOfNotification = new EntityDeletionOrUpdateAdapter<NotificationEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `notifications` WHERE `table_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statementBinder, NotificationEntity entity) {
                statementBinder.bindLong(1, entity.getTableId());
            }
        };
        this.__updateAdapterOfNotification = new EntityDeletionOrUpdateAdapter<NotificationEntity>(database) {
            @Override
            public String createQuery() {
                // OR ABORT fails the statement on a constraint conflict; the exception leaves
                // update's Callable before setTransactionSuccessful, so the transaction is rolled
                // back.
                return "UPDATE OR ABORT `notifications` SET `table_id` = ?,`id` = ?,`image_url` = ?,`title` = ?,`message` = ?,`action_type` = ?,`date` = ?,`is_read` = ?,`app_id` = ? WHERE `table_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statementBinder, NotificationEntity entity) {
                statementBinder.bindLong(1, entity.getTableId());
                statementBinder.bindLong(2, entity.getId());
                if (entity.getImageUrl() == null) {
                    statementBinder.bindNull(3);
                } else {
                    statementBinder.bindString(3, entity.getImageUrl());
                }
                if (entity.getTitle() == null) {
                    statementBinder.bindNull(4);
                } else {
                    statementBinder.bindString(4, entity.getTitle());
                }
                if (entity.getMessage() == null) {
                    statementBinder.bindNull(5);
                } else {
                    statementBinder.bindString(5, entity.getMessage());
                }
                if (entity.getActionType() == null) {
                    statementBinder.bindNull(6);
                } else {
                    statementBinder.bindString(6, entity.getActionType());
                }
                if (entity.getDate() == null) {
                    statementBinder.bindNull(7);
                } else {
                    statementBinder.bindString(7, entity.getDate());
                }
                statementBinder.bindLong(8, entity.isRead() ? 1L : 0L);
                if (entity.getAppId() == null) {
                    statementBinder.bindNull(9);
                } else {
                    statementBinder.bindString(9, entity.getAppId());
                }
                // Position 10 is the WHERE value, and it is the same table id as position 1, so
                // the row keeps its key. Example: an entity with table id 7 updates the row with
                // table_id 7; if no such row exists, nothing changes and no error is raised.
                statementBinder.bindLong(10, entity.getTableId());
            }
        };
        // The clearing statement is created but not kept.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM notifications";
            }
        };
    }

    /**
     * Returns an empty list because every field is bound as a long or a string, so no type
     * converters are involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final NotificationEntity notification, Continuation<? super Long> continuation) {
        // The true argument makes Room run the Callable as a transaction; the returned Object is
        // either the result or the coroutine suspension marker, following Kotlin's
        // continuation-passing convention.
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                // endTransaction commits only if setTransactionSuccessful was reached. An
                // exception from insertAndReturnId rolls the insert back and passes to the caller.
                RoomNotificationDao.this.database.beginTransaction();
                try {
                    // insertAndReturnId yields the SQLite row id of the new row, which becomes the
                    // Long that resumes the continuation.
                    long rowId = RoomNotificationDao.this.__insertAdapterOfNotification.insertAndReturnId(notification);
                    RoomNotificationDao.this.database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    RoomNotificationDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final NotificationEntity notification, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                RoomNotificationDao.this.database.beginTransaction();
                try {
                    // handle returns the number of rows removed, and that count is dropped here; a
                    // table id that matches no row deletes nothing and raises no error.
                    RoomNotificationDao.this.__deletionAdapterOfNotification.handle(notification);
                    RoomNotificationDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomNotificationDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final NotificationEntity notification, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                RoomNotificationDao.this.database.beginTransaction();
                try {
                    // As in delete, the count of changed rows from handle is discarded, so callers
                    // cannot tell whether a row matched.
                    RoomNotificationDao.this.__updateAdapterOfNotification.handle(notification);
                    RoomNotificationDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RoomNotificationDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public List<NotificationEntity> getNotificationsByAppId(String appId) {
        // acquire takes the SQL and its argument count, 1 here, and may return a pooled query
        // object, which is why release in the finally block is required.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notifications WHERE app_id=?", 1);
        // A null appId is bound as NULL, but app_id=NULL is never true in SQL, so a null argument
        // returns an empty list even when some rows have a null app_id.
        if (appId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, appId);
        }
        // Room throws here if this blocking read is called from within a suspending transaction,
        // such as those the write methods open.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null passes no cancellation
        // signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are resolved once before the loop, and a missing column throws here
            // instead of letting the loop read the wrong one.
            int tableIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "table_id");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_url");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            int actionTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "action_type");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int isReadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_read");
            int appIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_id");
            // getCount sizes the list up front; with no matching rows the loop never runs and an
            // empty list is returned.
            List<NotificationEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int tableId = cursor.getInt(tableIdIndex);
                int id = cursor.getInt(idIndex);
                String imageUrl = cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex);
                String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                String message = cursor.isNull(messageIndex) ? null : cursor.getString(messageIndex);
                String actionType = cursor.isNull(actionTypeIndex) ? null : cursor.getString(actionTypeIndex);
                String date = cursor.isNull(dateIndex) ? null : cursor.getString(dateIndex);
                boolean isRead = cursor.getInt(isReadIndex) != 0;
                String rowAppId = cursor.isNull(appIdIndex) ? null : cursor.getString(appIdIndex);
                // The constructor arguments follow the same order as the column list in the insert
                // SQL, from table_id to app_id.
                list.add(new NotificationEntity(tableId, id, imageUrl, title, message, actionType, date, isRead, rowAppId));
            }
            return list;
        } finally {
            // The cursor is closed and query.release() runs even if building a row throws.
            cursor.close();
            query.release();
        }
    }
}
