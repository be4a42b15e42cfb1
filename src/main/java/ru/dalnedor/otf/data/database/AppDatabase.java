/*
 * The class is abstract so that AppDatabase_Impl can create the schema and supply the one
 * NotificationDao.
 */
package ru.dalnedor.otf.data.database;

import androidx.room.RoomDatabase;

import app.notifications.NotificationDao;

/**
 * The app's Room database (file "app_database"): one table, notifications.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract NotificationDao notificationDao();
}
