/*
 * A plain subclass of AppCompatCheckBox whose three constructors only call the superclass, for use
 * in code and XML.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckBoxOTF extends AppCompatCheckBox {

    public CheckBoxOTF(Context context) {
        super(context);
    }

    public CheckBoxOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
