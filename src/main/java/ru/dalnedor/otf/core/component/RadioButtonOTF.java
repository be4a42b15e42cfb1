/*
 * A radio button with no behaviour of its own: each of the three constructors passes its arguments
 * straight to the matching AppCompatRadioButton constructor, so inflating it from XML and creating
 * it in code both work as they do for the base widget.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButtonOTF extends AppCompatRadioButton {

    public RadioButtonOTF(Context context) {
        super(context);
    }

    public RadioButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioButtonOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
