/*
 * Inflates the modifier-count row in a bare AppCompat activity and checks its NumberPicker. The
 * layout leaves value and min at 0. With max 3 and unit 2, the buttons step by two, and the
 * listener gets one event for each step that stays in range.
 */
package ru.dalnedor.otf.core.component;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.sushistop.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // Set before inflation, because the layout's AppCompat views need an AppCompat theme.
        activity.setTheme(R.style.Theme_AppCompat_Light);
    }

    @Test
    public void pickerReadsLayoutAttributesAndDropsStepsOutOfRange() {
        // With a null parent, the row's own layout params are not applied; only the picker inside
        // it is checked.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_mod_count, null);
        NumberPicker picker = row.findViewById(R.id.numberPicker);
        assertEquals(0, picker.getValue());
        assertEquals(0, picker.getMin());

        List<NumberPicker.StepDirection> steps = new ArrayList<>();
        picker.setOnValueChangedListener((value, direction) -> steps.add(direction));
        picker.setMax(3);
        picker.setUnit(2);
        picker.findViewById(R.id.tvInc).performClick();
        // This second tap would reach 4, above max 3, so it is dropped and neither the value nor
        // the listener changes.
        picker.findViewById(R.id.tvInc).performClick();
        assertEquals(2, picker.getValue());
        assertEquals("2", ((android.widget.TextView) picker.findViewById(R.id.tvNumber)).getText().toString());

        picker.findViewById(R.id.tvDec).performClick();
        // This second tap would reach -2, below min 0, and is dropped too, which leaves exactly
        // one INCREMENT and one DECREMENT recorded.
        picker.findViewById(R.id.tvDec).performClick();
        assertEquals(0, picker.getValue());
        assertEquals(List.of(NumberPicker.StepDirection.INCREMENT, NumberPicker.StepDirection.DECREMENT), steps);
    }
}
