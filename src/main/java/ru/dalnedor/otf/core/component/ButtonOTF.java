/*
 * A plain subclass of AppCompatButton whose three constructors only call the superclass, so it
 * works in code and in XML layouts.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonOTF extends AppCompatButton {

    public ButtonOTF(Context context) {
        super(context);
    }

    public ButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
