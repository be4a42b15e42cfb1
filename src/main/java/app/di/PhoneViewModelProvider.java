/*
 * Koin definition function that builds a PhoneViewModel from two scope lookups, the Application
 * and a PhoneRequester. Both are resolved by type with no qualifier, and the definition parameters
 * are ignored.
 */
package app.di;

import android.app.Application;

import app.client.PhoneRequester;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import phone.PhoneViewModel;

/**
 * Builds PhoneViewModel from the Application and the single PhoneRequester, so every
 * PhoneViewModel shares that requester and, through it, one API.
 */
final class PhoneViewModelProvider extends Lambda<PhoneViewModel> implements Function2<Scope, DefinitionParameters, PhoneViewModel> {
    public static final PhoneViewModelProvider INSTANCE = new PhoneViewModelProvider();

    PhoneViewModelProvider() {
        super(2);
    }

    @Override
    public final PhoneViewModel invoke(Scope scope, DefinitionParameters it) {
        // Arguments resolve left to right, Application before PhoneRequester; if either lookup
        // fails, the constructor never runs.
        return new PhoneViewModel((Application) scope.get(Reflection.getOrCreateKotlinClass(Application.class), null, null), (PhoneRequester) scope.get(Reflection.getOrCreateKotlinClass(PhoneRequester.class), null, null));
    }
}
