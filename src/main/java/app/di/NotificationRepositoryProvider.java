/*
 * Koin definition function that builds a NotificationRepository around the NotificationDao
 * resolved by type, with no qualifier, from the calling scope. The definition parameters are not
 * used.
 */
package app.di;

import app.notifications.NotificationDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import repository.NotificationRepository;

/**
 * Builds NotificationRepository on the NotificationDao from DaoModule, which must be loaded or the lookup
 * fails.
 */
final class NotificationRepositoryProvider extends Lambda<NotificationRepository> implements Function2<Scope, DefinitionParameters, NotificationRepository> {
    public static final NotificationRepositoryProvider INSTANCE = new NotificationRepositoryProvider();

    NotificationRepositoryProvider() {
        super(2);
    }

    @Override
    public final NotificationRepository invoke(Scope scope, DefinitionParameters it) {
        // The repository gets whatever DAO instance the scope returns; nothing here creates or
        // closes a DAO.
        return new NotificationRepository((NotificationDao) scope.get(Reflection.getOrCreateKotlinClass(NotificationDao.class), null, null));
    }
}
