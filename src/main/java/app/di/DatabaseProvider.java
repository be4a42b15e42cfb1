/*
 * Creates the AppDatabase from the Application found in the Koin scope, forwarding to
 * AppModulesKt.provideDatabase.
 */
package app.di;

import android.app.Application;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import ru.dalnedor.otf.data.database.AppDatabase;

final class DatabaseProvider extends Lambda<AppDatabase> implements Function2<Scope, DefinitionParameters, AppDatabase> {
    public static final DatabaseProvider INSTANCE = new DatabaseProvider();

    DatabaseProvider() {
        super(2);
    }

    @Override
    public final AppDatabase invoke(Scope scope, DefinitionParameters it) {
        // If the graph holds no Application definition, this lookup throws and the database is
        // never built.
        return AppModulesKt.provideDatabase((Application) scope.get(Reflection.getOrCreateKotlinClass(Application.class), null, null));
    }
}
