/*
 * Keeps the server's work settings in a private preferences file. save writes them all in one
 * edit, and the getters read single keys back, with missing keys returned as "" and numeric fields
 * parsed to whole minutes. The delivery getters are aliases of the work-time getters, so delivery
 * and ordering always share the same window.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import ru.dalnedor.otf.core.model.WorkSettings;

/**
 * Work hours and minimum preparation times from the app parameters, in the "work_time" file.
 * Hours are "H:m" strings as the server sends them; one work time serves delivery and orders.
 */
public class DeliveryTimePrefs {

    private static SharedPreferences get(Context context) {
        // Every method opens the file through this one helper, so the file name appears only once.
        return context.getSharedPreferences("work_time", Context.MODE_PRIVATE);
    }

    /**
     * Null settings write nothing; a null value removes its key.
     */
    public static void save(Context context, WorkSettings workSettings) {
        if (workSettings == null) return;
        get(context).edit()
                .putString("workTimeFrom", workSettings.getWorkTimeFrom())
                .putString("workTimeTo", workSettings.getWorkTimeTo())
                .putString("workTimeMessage", workSettings.getWorkTimeMessage())
                .putString("minTimeDelivery", workSettings.getMinTimeDelivery())
                .putString("minTimePickup", workSettings.getMinTimePickup())
                .putString("minTimeStep", workSettings.getMinTimeStep())
                .apply();
    }

    /**
     * Limited only when both ends of the work time are known.
     */
    public static boolean isWorkTimeCheckEnabled(Context context) {
        // Example: a start of "10:00" and an empty end gives false, and isDeliveryTimeLimited
        // returns this same check.
        return !getWorkTimeStart(context).isEmpty() && !getWorkTimeEnd(context).isEmpty();
    }

    public static boolean isDeliveryTimeLimited(Context context) {
        return isWorkTimeCheckEnabled(context);
    }

    public static String getWorkTimeStart(Context context) {
        // Returned exactly as stored; no hours are parsed here.
        return get(context).getString("workTimeFrom", "");
    }

    public static String getWorkTimeEnd(Context context) {
        return get(context).getString("workTimeTo", "");
    }

    public static String getDeliveryStart(Context context) {
        return getWorkTimeStart(context);
    }

    public static String getDeliveryEnd(Context context) {
        return getWorkTimeEnd(context);
    }

    public static String getClosedMessage(Context context) {
        // Empty when the server sent no message.
        return get(context).getString("workTimeMessage", "");
    }

    /**
     * Minutes; 0 when unknown or not a number.
     */
    public static int getDeliveryTime(Context context) {
        return toMinutes(get(context).getString("minTimeDelivery", ""));
    }

    public static int getPickupTime(Context context) {
        return toMinutes(get(context).getString("minTimePickup", ""));
    }

    /**
     * Minutes between the times offered in the time picker; 0 when unknown.
     */
    public static int getTimeStep(Context context) {
        return toMinutes(get(context).getString("minTimeStep", ""));
    }

    private static int toMinutes(String value) {
        try {
            // Trimming lets " 30 " parse as 30. "", "30 min" or "1.5" throw and become 0, while a
            // negative string such as "-5" passes through as -5.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
