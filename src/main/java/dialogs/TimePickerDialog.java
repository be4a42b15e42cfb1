/*
 * Builds the list of time choices and shows it in a dialog. open takes the current time, and
 * getLabels combines it with the stored minimal delivery or pickup time, the work hours and the
 * step to make the labels. The clicked label goes to the listener. The prefs are read each time
 * the labels are built, so a change takes effect on the next open.
 */
package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.prefs.DeliveryTimePrefs;
import listeners.TimeListener;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.sushistop.R;

/**
 * Choice of the delivery or pickup time: the nearest time, or a time today, every time step (half
 * an hour when the server gives none) from now plus the minimal delivery (pickup) time until the
 * end of the work hours. The chosen label
 * goes to the listener: "Ближайшее время" or "Сегодня - HH:MM".
 */
public class TimePickerDialog {

    private static final int DEFAULT_STEP_MINUTES = 30;

    private final Context context;
    private final TimeListener listener;
    private final DeliveryType deliveryType;

    public TimePickerDialog(Context context, TimeListener listener, DeliveryType deliveryType) {
        this.context = context;
        this.listener = listener;
        this.deliveryType = deliveryType;
    }

    public void open() {
        // The same list feeds both the dialog items and the click lambda, so the index which
        // always matches its label.
        final List<String> labels = getLabels(Calendar.getInstance());
        new AlertDialog.Builder(context)
                .setTitle(R.string.order_time)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> listener.onTimeSelected(labels.get(which)))
                .show();
    }

    /**
     * Takes the time as a parameter rather than reading the clock, so any moment can be passed in;
     * the nearest-time label always comes first.
     */
    List<String> getLabels(Calendar now) {
        List<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.nearest_time));

        int minTime = deliveryType == DeliveryType.DELIVERY
                ? DeliveryTimePrefs.getDeliveryTime(context)
                : DeliveryTimePrefs.getPickupTime(context);
        // Counts minutes since midnight: at 13:10 with a minimal time of 45, from is 790 + 45 =
        // 835.
        int from = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + minTime;
        // This is 1439, the last minute of the day; if from is past it, only the nearest-time
        // label is returned.
        int to = 24 * 60 - 1;
        if (DeliveryTimePrefs.isDeliveryTimeLimited(context)) {
            from = Math.max(from, toMinutes(DeliveryTimePrefs.getDeliveryStart(context)));
            int end = toMinutes(DeliveryTimePrefs.getDeliveryEnd(context));
            // An end of 0 (midnight, or a value toMinutes cannot parse) keeps the whole day as the
            // limit.
            if (end > 0) to = end;
        }
        // A step of zero or less would never advance the loop, so it falls back to 30.
        int step = DeliveryTimePrefs.getTimeStep(context) > 0 ? DeliveryTimePrefs.getTimeStep(context) : DEFAULT_STEP_MINUTES;
        // Slots start at the next whole step.
        for (int t = (from + step - 1) / step * step; t <= to; t += step) {
            // With from 835 and step 30, (835 + 29) / 30 * 30 = 840 gives 14:00 first, and with to
            // at 1439 the last is 23:30; Locale.ROOT keeps the digits ASCII.
            labels.add(String.format(Locale.ROOT, "%s - %02d:%02d", context.getString(R.string.today), t / 60, t % 60));
        }
        return labels;
    }

    /**
     * Parses "H" or "H:MM" into minutes, trimming spaces, so "9:30" gives 570; a non-numeric part
     * gives 0 instead of throwing.
     */
    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
