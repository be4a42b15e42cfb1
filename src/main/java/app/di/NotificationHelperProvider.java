package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import notifications.NotificationHelper;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Has no dependencies in the scope; UseCaseModule registers it as Single, so it is built only
 * once.
 */
final class NotificationHelperProvider extends Lambda<NotificationHelper> implements Function2<Scope, DefinitionParameters, NotificationHelper> {
    public static final NotificationHelperProvider INSTANCE = new NotificationHelperProvider();

    NotificationHelperProvider() {
        super(2);
    }

    @Override
    public final NotificationHelper invoke(Scope scope, DefinitionParameters it) {
        return new NotificationHelper();
    }
}
