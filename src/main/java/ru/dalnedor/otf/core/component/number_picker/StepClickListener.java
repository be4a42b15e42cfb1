/*
 * Turns a tap into exactly one increment or decrement call on the picker. The direction is fixed
 * when the listener is built, and the picker holds the value, so this class keeps no state that
 * can change.
 */
package ru.dalnedor.otf.core.component.number_picker;

import android.view.View;
import android.widget.TextView;

/**
 * Click on the plus or minus button of a NumberPicker: steps the value by one unit.
 */
public class StepClickListener implements View.OnClickListener {

    private final NumberPicker picker;
    private final TextView valueView;
    private final NumberPicker.StepDirection direction;

    public StepClickListener(NumberPicker picker, TextView valueView, NumberPicker.StepDirection direction) {
        this.picker = picker;
        this.valueView = valueView;
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {
        // Clearing focus first ends any typing in the value field before the picker changes the
        // value.
        valueView.clearFocus();
        // Any direction other than INCREMENT decrements.
        if (direction == NumberPicker.StepDirection.INCREMENT) {
            picker.increment();
        } else {
            picker.decrement();
        }
    }
}
