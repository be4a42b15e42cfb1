/*
 * Adds a loading state to an AppCompatButton. setLoading(true) disables the button and shows a
 * spinning drawable the size of the text on its left. setLoading(false) enables it again and
 * removes the drawable.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * A button that, while loading, is disabled and shows a spinner beside its text.
 */
public class ProgressButtonOTF extends AppCompatButton {

    /**
     * Non-null only while loading, so the false branch knows whether there is a spinner to stop.
     */
    private CircularProgressDrawable progress;

    public ProgressButtonOTF(Context context) {
        super(context);
    }

    public ProgressButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressButtonOTF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoading(boolean loading) {
        setEnabled(!loading);
        if (loading) {
            // A new drawable is made on each start, tinted with the current text color.
            progress = new CircularProgressDrawable(getContext());
            progress.setStyle(CircularProgressDrawable.DEFAULT);
            progress.setColorSchemeColors(getCurrentTextColor());
            int size = (int) getTextSize();
            // setCompoundDrawables uses the drawable's own bounds, so they are set to the text
            // size in pixels, for example 42 by 42.
            progress.setBounds(0, 0, size, size);
            setCompoundDrawables(progress, null, null, null);
            progress.start();
        } else if (progress != null) {
            progress.stop();
            progress = null;
            setCompoundDrawables(null, null, null, null);
        }
    }
}
