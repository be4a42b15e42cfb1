/*
 * Android saved-state ViewModel factory that hands creation to a Koin Scope. The constructor
 * checks that the parameters carry a SavedStateRegistryOwner before passing it, with the initial
 * state, to the superclass. In create, the class and qualifier come from the stored parameters
 * rather than from the requested modelClass. The definition parameters are supplied as a Function0
 * that wraps the caller's own definitions, or an empty set, together with the SavedStateHandle, so
 * the resolved ViewModel can receive the handle through Koin.
 */
package viewmodel;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import kotlin.jvm.functions.Function0;

import org.koin.androidx.viewmodel.ViewModelParameter;
import org.koin.androidx.viewmodel.parameter.StateDefinitionParameter;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * [AbstractSavedStateViewModelFactory] triggering 'resolve' function on [Injector]
 * */
public final class SavedStateScopedViewModelFactory<T extends ViewModel>
        extends AbstractSavedStateViewModelFactory {

    private final Scope scope;
    private final ViewModelParameter<T> parameters;

    public SavedStateScopedViewModelFactory(
            final Scope         scope,
            final ViewModelParameter<T> parameters
    ) {
        super(
                checkStateRegistryOwner(parameters),
                parameters.getInitialState()
        );
        this.scope = scope;
        this.parameters = parameters;
    }

    // the owner has to be checked before the super constructor runs
    private static SavedStateRegistryOwner checkStateRegistryOwner(
            final ViewModelParameter<?> parameters
    ) {
        // A null owner fails fast with IllegalStateException, before any superclass state is
        // built.
        SavedStateRegistryOwner stateRegistryOwner = parameters.getRegistryOwner();
        if (stateRegistryOwner != null)
            return stateRegistryOwner;
        else
            throw new IllegalStateException(
                "Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"
            );
    }

    /**
     * The method-level T hides the class-level T, and key and modelClass are ignored. The instance
     * returned is whatever the scope resolves for parameters.getClazz() and getQualifier(), cast
     * to the requested type.
     */
    @Override
    protected <T extends ViewModel> T create(
            String              key,
            Class<T>     modelClass,
            SavedStateHandle handle
    ) {
        return this.scope.get(
                this.parameters.getClazz(),
                this.parameters.getQualifier(),
            new Function0<DefinitionParameters>() {
                @Override
                public DefinitionParameters invoke() {
                    final Function0<DefinitionParameters> optDefinition = getParameters().getParameters();
                    final DefinitionParameters definition;
                    // With no definition supplier, or one that yields null, an empty
                    // DefinitionParameters is used, so the store factory always gets a non-null
                    // definition.
                    if (optDefinition != null)
                        definition = optDefinition.invoke();
                    else
                        definition = null;
                    return StateDefinitionParameter.Companion.from(
                            handle,
                            definition != null ? definition : new DefinitionParameters()
                    );
                }
            }
        );
    }

    /**
     * @return the view model parameters
     * */
    public final ViewModelParameter<T> getParameters() {
        return this.parameters;
    }
}
