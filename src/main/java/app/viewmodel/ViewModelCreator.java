package app.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.androidx.viewmodel.scope.ScopeExtKt;
import org.koin.core.Koin;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;

public final class ViewModelCreator {
    public static final <T extends ViewModel> T create(
            Koin container,
            Qualifier qualifier,
            Function0<Bundle> state,
            Function0<ViewModelOwner> owner,
            KClass<T> clazz,
            Function0<? extends DefinitionParameters> parameters
    ) {
        // Only container, owner and clazz go through checkNotNullParameter, each with its own name; qualifier,
        // state and parameters do not.
        Intrinsics.checkNotNullParameter(container, "<this>");
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        // Resolves through the container's root scope rather than through container itself.
        return ScopeExtKt.getViewModel(
                container.getScopeRegistry().getRootScope(),
                qualifier,
                state, owner, clazz,
                parameters
        );
    }
}
