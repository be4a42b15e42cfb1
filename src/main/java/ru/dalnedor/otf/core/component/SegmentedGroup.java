/*
 * Restyles every RadioButton child of a RadioGroup from four stored colours. Each colour setter
 * stores one pair and then repaints all current children through updateSegments. The colours live
 * only in fields, so the setters can be called in either order. Children added after the last
 * setter call keep their own styling until a setter runs again.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of RadioButtons shown as segments: the checked one in the checked colours, the others in
 * the unchecked colours.
 */
public class SegmentedGroup extends RadioGroup {

    /**
     * Plain ints default to 0, which is a fully transparent colour, so a pair never set paints
     * transparent backgrounds and text.
     */
    private int checkedBackground, checkedText, uncheckedBackground, uncheckedText;

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedColors(int backgroundColor, int textColor) {
        checkedBackground = backgroundColor;
        checkedText = textColor;
        updateSegments();
    }

    public void setUncheckedColors(int backgroundColor, int textColor) {
        uncheckedBackground = backgroundColor;
        uncheckedText = textColor;
        updateSegments();
    }

    private void updateSegments() {
        // The checked state comes first and the empty set last. An empty state set matches any
        // view, so if it were listed first it would win for checked buttons too, in both the
        // drawable and the ColorStateList.
        int[][] states = {{android.R.attr.state_checked}, {}};
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not RadioButtons are skipped and keep their own look.
            if (!(child instanceof RadioButton)) continue;
            StateListDrawable background = new StateListDrawable();
            background.addState(states[0], new ColorDrawable(checkedBackground));
            background.addState(states[1], new ColorDrawable(uncheckedBackground));
            // The button circle is then removed, so only the coloured background and text mark
            // which segment is checked.
            child.setBackground(background);
            ((RadioButton) child).setButtonDrawable(null);
            ((RadioButton) child).setTextColor(new ColorStateList(states, new int[]{checkedText, uncheckedText}));
        }
    }
}
