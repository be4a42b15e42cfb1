/*
 * Plain ViewModelProvider.Factory that asks a Koin Scope for the parameters' class and qualifier,
 * ignoring the requested modelClass, and passes along the parameters' own definition supplier
 * unchanged, with no saved-state handle.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.koin.androidx.viewmodel.ViewModelParameter;
import org.koin.core.scope.Scope;

/**
 * [ViewModelProvider.Factory] triggering 'resolve' function on [Injector]
 * */
public final class ScopedViewModelFactory<T extends ViewModel>
        implements ViewModelProvider.Factory {

    private final Scope scope;
    private final ViewModelParameter<T> parameters;

    public ScopedViewModelFactory(final Scope scope, ViewModelParameter<T> parameters) {
        this.scope = scope;
        this.parameters = parameters;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return this.scope.get(
            this.parameters.getClazz(),
            this.parameters.getQualifier(),
            this.parameters.getParameters()
        );
    }
}
