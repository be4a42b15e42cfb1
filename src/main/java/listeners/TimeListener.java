/*
 * Receives the chosen time label from the picker dialog.
 */
package listeners;

/**
 * Called with the label of the delivery time chosen in the time picker.
 */
public interface TimeListener {
    void onTimeSelected(String time);
}
