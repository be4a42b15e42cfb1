package app.factory;

import kotlin.jvm.internal.Intrinsics;

import org.koin.core.qualifier.StringQualifier;

public final class NamedItemFactory {

    /**
     * Each call builds a fresh StringQualifier around the given name.
     */
    public static final StringQualifier create(String name){
        Intrinsics.checkNotNullParameter(name, "name");
        return new StringQualifier(name);
    }

}
