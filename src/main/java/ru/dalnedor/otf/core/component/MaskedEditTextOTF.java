/*
 * A plain subclass of MaskedEditText whose three constructors only call the superclass, so it
 * inflates from XML.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import widget.MaskedEditText;

public class MaskedEditTextOTF extends MaskedEditText {

    public MaskedEditTextOTF(Context context) {
        super(context);
    }

    public MaskedEditTextOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedEditTextOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
