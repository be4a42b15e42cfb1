/*
 * Gives Room three things: an open helper whose callback creates the table on first creation and
 * starts invalidation tracking on every open, an InvalidationTracker watching that same table, and
 * one shared DAO. The table name must match in the CREATE statement, the tracker and
 * clearAllTables, or observers and clearing would miss the table.
 */
package ru.dalnedor.otf.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.notifications.NotificationDao;
import app.notifications.RoomNotificationDao;

/**
 * The implementation Room.databaseBuilder loads for AppDatabase: creates the notifications table
 * that RoomNotificationDao reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile, together with the synchronized getter, means every caller gets the same fully
     * built DAO instance.
     */
    private volatile NotificationDao notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 is the schema version that the helper records in the database file.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // table_id is a key that SQLite generates itself. id and is_read must be present,
                // and the other columns may be null. IF NOT EXISTS keeps a repeated run from
                // failing.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `image_url` TEXT, `title` TEXT, `message` TEXT, `action_type` TEXT, `date` TEXT, `is_read` INTEGER NOT NULL, `app_id` TEXT)");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Hooks Room's invalidation tracking into the newly opened database, so that
                // observers of notifications are told about writes.
                internalInitInvalidationTracker(db);
            }
        };
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "notifications");
    }

    @Override
    public void clearAllTables() {
        // Deletes every row but keeps the table and its schema.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `notifications`");
    }

    @Override
    public synchronized NotificationDao notificationDao() {
        if (notificationDao == null) {
            notificationDao = new RoomNotificationDao(this);
        }
        return notificationDao;
    }
}
