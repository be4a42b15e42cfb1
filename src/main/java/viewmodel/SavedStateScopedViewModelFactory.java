package viewmodel;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import definition.BeanDefinition;
import functions.Function0;
import injection.Injector;
import params.Parameters;
import state.ViewModelStoreFactory;

/**
 * [AbstractSavedStateViewModelFactory] triggering 'resolve' function on [Injector]
 * */
public final class SavedStateScopedViewModelFactory<T extends ViewModel>
        extends AbstractSavedStateViewModelFactory {

    private final Injector scope;
    private final Parameters<T> parameters;

    public SavedStateScopedViewModelFactory(
            final Injector         scope,
            final Parameters<T> parameters
    ) {
        // A missing state registry owner fails here with IllegalStateException, so this factory
        // never exists without one.
        super(
                checkStateRegistryOwner(parameters),
                parameters.getDefaultArgs()
        );
        this.scope = scope;
        this.parameters = parameters;
    }

    // the owner has to be checked before the super constructor runs
    private static SavedStateRegistryOwner checkStateRegistryOwner(
            final Parameters<?> parameters
    ) {
        SavedStateRegistryOwner stateRegistryOwner = parameters.getStateRegistryOwner();
        if (stateRegistryOwner != null)
            return stateRegistryOwner;
        else
            throw new IllegalStateException(
                "Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"
                        .toString()
            );
    }

    @Override
    protected <T extends ViewModel> T create(
            String              key,
            Class<T>     modelClass,
            SavedStateHandle handle
    ) {
        // Key and modelClass are not consulted; the SavedStateHandle reaches the view model only
        // through the definition built below.
        return this.scope.resolve(
                this.parameters.getClazz(),
                this.parameters.getQualifier(),
            new Function0<BeanDefinition>() {
                @Override
                public BeanDefinition invoke() {
                    // This reads the outer factory's parameters, not a member of the anonymous
                    // function.
                    final Function0<BeanDefinition> optDefinition = getParameters().getDefinition();
                    final BeanDefinition definition;
                    // With no definition supplier, or one that yields null, an empty
                    // BeanDefinition is used, so the store factory always gets a non-null
                    // definition.
                    if (optDefinition != null)
                        definition = optDefinition.invoke();
                    else
                        definition = null;
                    return ViewModelStoreFactory.Companion.create(
                            handle,
                            definition != null ? definition : new BeanDefinition()
                    );
                }
            }
        );
    }

    /**
     * @return the view model parameters
     * */
    public final Parameters<T> getParameters() {
        return this.parameters;
    }
}
