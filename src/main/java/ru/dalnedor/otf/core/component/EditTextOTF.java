/*
 * A plain subclass of AppCompatEditText; its three constructors pass straight to the superclass
 * and add no behavior.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextOTF extends AppCompatEditText {

    public EditTextOTF(Context context) {
        super(context);
    }

    public EditTextOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
