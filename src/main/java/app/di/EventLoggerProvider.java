/*
 * Koin definition function that answers every request with a new EventLogger. It reads nothing
 * from the scope and ignores the definition parameters.
 */
package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import notifications.EventLogger;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Has no dependencies in the scope; UseCaseModule registers it as Single, so it is built only
 * once.
 */
final class EventLoggerProvider extends Lambda<EventLogger> implements Function2<Scope, DefinitionParameters, EventLogger> {
    public static final EventLoggerProvider INSTANCE = new EventLoggerProvider();

    EventLoggerProvider() {
        // Passes the arity, two, that Function2's invoke takes.
        super(2);
    }

    @Override
    public final EventLogger invoke(Scope scope, DefinitionParameters it) {
        return new EventLogger();
    }
}
