/*
 * Lets plain Java code pull a dependency from the Koin container with no qualifier or parameters,
 * by turning the Class into its KClass.
 */
package app.di;

import app.startup.DefaultAppStarter;

import kotlin.jvm.JvmClassMappingKt;

/**
 * Resolves an object of the given class from the running Koin.
 */
public final class ServiceLocator {
    public static <T> T get(Class<T> clazz) {
        return DefaultAppStarter.instance.get().get(JvmClassMappingKt.getKotlinClass(clazz), null, null);
    }
}
