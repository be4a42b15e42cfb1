/*
 * A plain AppCompatButton subclass; its three constructors pass straight to the superclass and add
 * no behavior.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class BuyButtonOTF extends AppCompatButton {

    public BuyButtonOTF(Context context) {
        super(context);
    }

    public BuyButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyButtonOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
