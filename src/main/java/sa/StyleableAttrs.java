/*
 * Exposes the generated NumberPicker attribute array under a short name. The private constructor
 * keeps the class from being instantiated.
 */
package sa;

import ru.dalnedor.sushistop.R;

/**
 * Attribute arrays of the app's custom views.
 */
public final class StyleableAttrs {

    /** custom_layout, focusable, max, min, unit, value (res/values/attrs_widgets.xml). */
    public static final int[] numberPicker = R.styleable.NumberPicker;

    private StyleableAttrs() {
    }
}
