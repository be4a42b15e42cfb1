package app.notifications;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import model.Notification2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import q0.f_2;
import q0.g_2;
import q0.h_2;
import q0.l_2;
import q0.m_2;

import s0.b_2;
import s0.c_2;

import t0.k_2;

import w7.t_2;

import y7.d_2;

/**
 * Maps Notification2 to the notifications table and runs each write inside its own transaction.
 */
public final class RoomNotificationDao implements NotificationDao {
    private final RoomDatabase database;
    private final h_2<Notification2> __insertAdapterOfNotification;
    private final g_2<Notification2> __updateAdapterOfNotification;

    public RoomNotificationDao(RoomDatabase database) {
        this.database = database;
        this.__insertAdapterOfNotification = new h_2<Notification2>(database) {
            @Override
            public String d() {
                // nullif(?, 0) sends NULL instead of a table id of 0. OR ABORT makes a constraint
                // conflict fail the statement. The bind positions in g must follow this column
                // order.
                return "INSERT OR ABORT INTO `notifications` (`table_id`,`id`,`image_url`,`title`,`message`,`action_type`,`date`,`is_read`,`app_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(k_2 statementBinder, Notification2 entity) {
                // Positions are 1-based. Nullable strings bind an explicit NULL, because a
                // position left unbound from an earlier reuse of the statement could carry over.
                statementBinder.U(1, entity.getTableId());
                statementBinder.U(2, entity.getId());
                if (entity.getImageUrl() == null) {
                    statementBinder.B(3);
                } else {
                    statementBinder.t(3, entity.getImageUrl());
                }
                if (entity.getTitle() == null) {
                    statementBinder.B(4);
                } else {
                    statementBinder.t(4, entity.getTitle());
                }
                if (entity.getMessage() == null) {
                    statementBinder.B(5);
                } else {
                    statementBinder.t(5, entity.getMessage());
                }
                if (entity.getActionType() == null) {
                    statementBinder.B(6);
                } else {
                    statementBinder.t(6, entity.getActionType());
                }
                if (entity.getDate() == null) {
                    statementBinder.B(7);
                } else {
                    statementBinder.t(7, entity.getDate());
                }
                // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
                statementBinder.U(8, entity.isRead() ? 1L : 0L);
                if (entity.getAppId() == null) {
                    statementBinder.B(9);
                } else {
                    statementBinder.t(9, entity.getAppId());
                }
            }
        };
        // The delete adapter is created but not kept.
        new g_2<Notification2>(database) {
            @Override
            public String d() {
                return "DELETE FROM `notifications` WHERE `table_id` = ?";
            }

            @Override
            public void g(k_2 statementBinder, Notification2 entity) {
                statementBinder.U(1, entity.getTableId());
            }
        };
        this.__updateAdapterOfNotification = new g_2<Notification2>(database) {
            @Override
            public String d() {
                // Parameter 10 belongs to the WHERE clause, so the row is matched by the entity's
                // current table_id.
                return "UPDATE OR ABORT `notifications` SET `table_id` = ?,`id` = ?,`image_url` = ?,`title` = ?,`message` = ?,`action_type` = ?,`date` = ?,`is_read` = ?,`app_id` = ? WHERE `table_id` = ?";
            }

            @Override
            public void g(k_2 statementBinder, Notification2 entity) {
                statementBinder.U(1, entity.getTableId());
                statementBinder.U(2, entity.getId());
                if (entity.getImageUrl() == null) {
                    statementBinder.B(3);
                } else {
                    statementBinder.t(3, entity.getImageUrl());
                }
                if (entity.getTitle() == null) {
                    statementBinder.B(4);
                } else {
                    statementBinder.t(4, entity.getTitle());
                }
                if (entity.getMessage() == null) {
                    statementBinder.B(5);
                } else {
                    statementBinder.t(5, entity.getMessage());
                }
                if (entity.getActionType() == null) {
                    statementBinder.B(6);
                } else {
                    statementBinder.t(6, entity.getActionType());
                }
                if (entity.getDate() == null) {
                    statementBinder.B(7);
                } else {
                    statementBinder.t(7, entity.getDate());
                }
                statementBinder.U(8, entity.isRead() ? 1L : 0L);
                if (entity.getAppId() == null) {
                    statementBinder.B(9);
                } else {
                    statementBinder.t(9, entity.getAppId());
                }
                // table_id is bound a second time for the WHERE clause. Position 1 therefore
                // rewrites the key with the same value.
                statementBinder.U(10, entity.getTableId());
            }
        };
        // The clearing statement is created but not kept.
        new m_2(database) {
            @Override
            public String d() {
                return "DELETE FROM notifications";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final Notification2 notification, d_2<? super Long> continuation) {
        return f_2.a(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                // endTransaction commits only if setTransactionSuccessful was reached. An
                // exception from h rolls the insert back and passes to the caller.
                RoomNotificationDao.this.database.beginTransaction();
                try {
                    long rowId = RoomNotificationDao.this.__insertAdapterOfNotification.h(notification);
                    RoomNotificationDao.this.database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    RoomNotificationDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final Notification2 notification, d_2<? super t_2> continuation) {
        return f_2.a(this.database, true, new Callable<t_2>() {
            @Override
            public t_2 call() {
                RoomNotificationDao.this.database.beginTransaction();
                try {
                    RoomNotificationDao.this.__updateAdapterOfNotification.h(notification);
                    RoomNotificationDao.this.database.setTransactionSuccessful();
                    return t_2.a;
                } finally {
                    RoomNotificationDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public List<Notification2> getNotificationsByAppId(String appId) {
        // The second argument is the placeholder count, 1. A null appId binds NULL, and because
        // app_id=NULL matches no row, the result is an empty list.
        final l_2 query = l_2.g("SELECT * FROM notifications WHERE app_id=?", 1);
        if (appId == null) {
            query.B(1);
        } else {
            query.t(1, appId);
        }
        // Refuses this blocking read while the current thread is inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = c_2.b(this.database, query, false, null);
        try {
            // Columns are found by name, so their order in SELECT * does not matter.
            int tableIdIndex = b_2.e(cursor, "table_id");
            int idIndex = b_2.e(cursor, "id");
            int imageUrlIndex = b_2.e(cursor, "image_url");
            int titleIndex = b_2.e(cursor, "title");
            int messageIndex = b_2.e(cursor, "message");
            int actionTypeIndex = b_2.e(cursor, "action_type");
            int dateIndex = b_2.e(cursor, "date");
            int isReadIndex = b_2.e(cursor, "is_read");
            int appIdIndex = b_2.e(cursor, "app_id");
            // Presized to the row count. An empty result gives an empty list, never null.
            List<Notification2> list = new ArrayList<>(cursor.getCount());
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
                list.add(new Notification2(tableId, id, imageUrl, title, message, actionType, date, isRead, rowAppId));
            }
            return list;
        } finally {
            // The cursor is closed and query.E() runs even if building a row throws.
            cursor.close();
            query.E();
        }
    }
}
