// Stand-in for the view-binding delegate of by.kirich1409:viewbindingpropertydelegate, which Maven
// Central does not serve: `by viewBinding { fragment -> Binding.bind(...) }` compiles against this
// class and binds the fragment's current view on each read.
package by.kirich1409.viewbindingdelegate;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

public final class viewBinding<T> {

    private final Function1<Fragment, T> factory;

    public viewBinding(Function1<Fragment, T> factory) {
        this.factory = factory;
    }

    /**
     * The library's delegate instead keeps the binding until the fragment's view is destroyed.
     */
    public T getValue(Fragment thisRef, KProperty<?> property) {
        return factory.invoke(thisRef);
    }
}
