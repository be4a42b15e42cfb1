/*
 * Koin definition function that constructs a new UpdateChecker on every call. It needs nothing
 * from the scope and ignores the definition parameters.
 */
package app.di;

import app.client.UpdateChecker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Has no dependencies; registered as a Factory, so each lookup builds a new UpdateChecker.
 */
final class UpdateCheckerProvider extends Lambda<UpdateChecker> implements Function2<Scope, DefinitionParameters, UpdateChecker> {
    public static final UpdateCheckerProvider INSTANCE = new UpdateCheckerProvider();

    UpdateCheckerProvider() {
        // Two is the arity of invoke: the scope and the parameters.
        super(2);
    }

    @Override
    public final UpdateChecker invoke(Scope scope, DefinitionParameters it) {
        return new UpdateChecker();
    }
}
