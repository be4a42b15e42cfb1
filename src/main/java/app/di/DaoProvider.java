/*
 * Creates the NotificationDao by resolving the AppDatabase single and asking it for its DAO; it
 * runs once, because the definition that uses it is a Single.
 */
package app.di;

import app.notifications.NotificationDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import ru.dalnedor.otf.data.database.AppDatabase;

final class DaoProvider extends Lambda<NotificationDao> implements Function2<Scope, DefinitionParameters, NotificationDao> {
    public static final DaoProvider INSTANCE = new DaoProvider();

    DaoProvider() {
        super(2);
    }

    @Override
    public final NotificationDao invoke(Scope scope, DefinitionParameters it) {
        // Resolving AppDatabase here builds the Room database on first use if nothing has
        // requested it yet.
        return ((AppDatabase) scope.get(Reflection.getOrCreateKotlinClass(AppDatabase.class), null, null)).notificationDao();
    }
}
