package ru.dalnedor.otf.core.component.number_picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalnedor.sushistop.R;

import sa.StyleableAttrs;

import app.prefs.ThemeColors;

/**
 * NumberPicker to select a number,
 * e.g. the amount of a product with a picker.
 */
public class NumberPicker extends LinearLayout {

    private TextView decreaseButton;
    private TextView increaseButton;
    private TextView valueView;

    private OnValueChangedListener valueChangedListener;

    private int maxValue;    // max value
    private int minValue;    // min value
    private int unit;    // unit of incr/decr
    private int value;    // value now

    private int layoutId;
    private Context context;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Attributes are read by their R.styleable.NumberPicker_* positions in
        // StyleableAttrs.numberPicker.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.numberPicker, 0, 0);

        // These defaults apply when the XML omits an attribute: min 0, max 999999, value 1, step
        // 1, and the stock layout.
        minValue = a.getInteger(R.styleable.NumberPicker_min, 0);
        maxValue = a.getInteger(R.styleable.NumberPicker_max, 999999);
        value = a.getInteger(R.styleable.NumberPicker_value, 1);
        unit = a.getInteger(R.styleable.NumberPicker_unit, 1);
        layoutId = a.getResourceId(R.styleable.NumberPicker_custom_layout, R.layout.view_number_picker);
        a.recycle();

        this.context = context;

        // Clamp value to the allowed range
        value = value > maxValue ? maxValue : value;
        // Max is applied before min, so when min exceeds max the value ends at min. For example,
        // min 5, max 3 and value 1 gives 3 and then 5.
        value = value < minValue ? minValue : value;

        // This inflates straight into this view. The layout must contain tvDec, tvInc and
        // tvNumber, or the lookups below return null and the calls on them throw.
        LayoutInflater.from(context).inflate(layoutId, this, true);

        decreaseButton = findViewById(R.id.tvDec);
        increaseButton = findViewById(R.id.tvInc);
        valueView = findViewById(R.id.tvNumber);

        // Both buttons start with a StepClickListener. setOnIncreaseClickListener and
        // setOnDecreaseClickListener later replace these rather than adding to them.
        increaseButton.setOnClickListener(new StepClickListener(
                this,
                valueView,
                StepDirection.INCREMENT
        ));

        decreaseButton.setOnClickListener(new StepClickListener(
                this,
                valueView,
                StepDirection.DECREMENT
        ));

        decreaseButton.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        increaseButton.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));
        valueView.setTextColor(ThemeColors.getBackgroundTextColor(getContext()));

        updateText();
    }

    /**
     * The new value goes through setValue, so a step that leaves [min, max] is dropped whole
     * rather than clamped. With max 10, value 9 and unit 2, the value stays 9. The listener fires
     * only on a real change, and the direction comes from the sign of step.
     */
    private void stepBy(int step) {

        int oldValue = getValue();
        setValue(value + step);

        if (oldValue != getValue()) {
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(
                        getValue(),
                        step > 0 ? StepDirection.INCREMENT : StepDirection.DECREMENT
                );
            }
        }
    }


    //#region Public

    /**
     * Decreases the value by one unit
     */
    public void decrement() {
        stepBy(-unit);
    }

    /**
     * Increases the value by one unit
     */
    public void increment() {
        stepBy(unit);
    }

    /**
     * Clears view's focus
     */
    @Override
    public void clearFocus() {
        valueView.clearFocus();
    }

    /**
     * Displays a current value
     * in the corresponding text view control.
     */
    public void updateText() {
        valueView.setText(Integer.toString(value));
    }

    /**
     * Checks if number is in the allowed range
     */
    public boolean isInRange(int val) {
        // Both bounds are inclusive.
        return val >= minValue && val <= maxValue;
    }

    //#endregion


    //#region Getters

    public int getMax() {
        return maxValue;
    }

    public int getMin() {
        return minValue;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    public int getUnit() {
        return unit;
    }

    public int getValue() {
        return value;
    }

    //#endregion Getters


    //#region Set

    public void setMax(int value) {
        // Changing a bound does not re-check the current value, so it may sit outside the range
        // until the next setValue.
        maxValue = value;
    }

    public void setMin(int value) {
        minValue = value;
    }

    /**
     * Sets click listener for the button to decrease number
     *
     * @param listener a click listener
     */
    public void setOnDecreaseClickListener(View.OnClickListener listener) {
        decreaseButton.setOnClickListener(listener);
    }

    /**
     * Sets click listener for the button to increase number
     *
     * @param listener a click listener
     */
    public void setOnIncreaseClickListener(View.OnClickListener listener) {
        increaseButton.setOnClickListener(listener);
    }

    /**
     * Sets listener to control the value change
     *
     * @param listener a listener to control the value change
     */
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueChangedListener = listener;
    }

    /**
     * Sets the step of increment/decrement
     */
    public void setUnit(int valu) {
        unit = valu;
    }

    /**
     * Sets current value the picker is showing
     *
     * @param value value of the picker
     */
    public void setValue(int value) {
        // An out-of-range value is ignored silently: no text update and no listener call.
        if (!isInRange(value)) {
            return;
        }

        this.value = value;
        updateText();
    }

    //#endregion Set


    public enum StepDirection {
        INCREMENT, DECREMENT
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value, StepDirection direction);
    }

}
