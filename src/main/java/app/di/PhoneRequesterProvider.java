/*
 * Koin definition function that wraps the API resolved by type from the calling scope in a new
 * PhoneRequester, ignoring the definition parameters.
 */
package app.di;

import api.API;

import app.client.PhoneRequester;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds PhoneRequester on the shared API; registered as Single, so every consumer sees one
 * instance.
 */
final class PhoneRequesterProvider extends Lambda<PhoneRequester> implements Function2<Scope, DefinitionParameters, PhoneRequester> {
    public static final PhoneRequesterProvider INSTANCE = new PhoneRequesterProvider();

    PhoneRequesterProvider() {
        super(2);
    }

    @Override
    public final PhoneRequester invoke(Scope scope, DefinitionParameters it) {
        // The requester receives whatever API instance the scope holds, and this function keeps no
        // reference to it.
        return new PhoneRequester((API) scope.get(Reflection.getOrCreateKotlinClass(API.class), null, null));
    }
}
