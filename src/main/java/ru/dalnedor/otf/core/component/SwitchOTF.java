/*
 * A switch with no behaviour of its own: each constructor passes its arguments unchanged to the
 * matching SwitchCompat constructor.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchOTF extends SwitchCompat {

    public SwitchOTF(Context context) {
        super(context);
    }

    public SwitchOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
