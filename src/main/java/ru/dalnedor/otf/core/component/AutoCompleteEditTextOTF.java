/*
 * A plain subclass of AppCompatAutoCompleteTextView. Its three constructors pass straight to the
 * superclass, the form the layout inflater uses for XML.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class AutoCompleteEditTextOTF extends AppCompatAutoCompleteTextView {

    public AutoCompleteEditTextOTF(Context context) {
        super(context);
    }

    public AutoCompleteEditTextOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteEditTextOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
