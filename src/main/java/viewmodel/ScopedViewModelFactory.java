package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import injection.Injector;
import params.Parameters;

/**
 * [ViewModelProvider.Factory] triggering 'resolve' function on [Injector]
 * */
public final class ScopedViewModelFactory<T extends ViewModel>
        implements ViewModelProvider.Factory {

    private final Injector scope;
    private final Parameters<T> parameters;

    public ScopedViewModelFactory(final Injector scope, Parameters<T> parameters) {
        this.scope = scope;
        this.parameters = parameters;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The requested modelClass is not consulted; the instance always comes from the class,
        // qualifier and definition held in parameters.
        return this.scope.resolve(
            this.parameters.getClazz(),
            this.parameters.getQualifier(),
            this.parameters.getDefinition()
        );
    }
}
