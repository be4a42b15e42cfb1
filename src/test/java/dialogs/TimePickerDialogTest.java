/*
 * Tests how TimePickerDialog builds its time labels from the stored work settings. Given a fixed
 * "now", the labels start with the nearest-time choice. They continue from the earliest allowed
 * slot up to the end of work, in steps of minTimeStep. Delivery and pickup each use their own
 * minimum lead time.
 */
package dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.DeliveryTimePrefs;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.model.WorkSettings;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    @Test
    public void offersTimesFromTheMinimalTimeToTheEndOfWork() {
        Context context = RuntimeEnvironment.getApplication();
        // Work runs from 9:00 to 12:00 with a 30-minute step. Delivery needs 45 minutes of lead
        // time and pickup needs 20.
        DeliveryTimePrefs.save(context, new Gson().fromJson("{\"workTimeFrom\":\"9:00\",\"workTimeTo\":\"12:00\","
                + "\"minTimeDelivery\":\"45\",\"minTimePickup\":\"20\",\"minTimeStep\":\"30\"}", WorkSettings.class));
        Calendar now = Calendar.getInstance();
        // Only hour and minute are fixed; the date and seconds stay at the test run's current
        // values.
        now.set(Calendar.HOUR_OF_DAY, 10);
        now.set(Calendar.MINUTE, 0);

        // 10:00 plus 45 minutes is 10:45, and the next 30-minute slot after that is 11:00. The
        // slots then run through 12:00, the end of work, which is included.
        assertEquals(Arrays.asList("Ближайшее время", "Сегодня - 11:00", "Сегодня - 11:30", "Сегодня - 12:00"),
                new TimePickerDialog(context, time -> { }, DeliveryType.DELIVERY).getLabels(now));
        // 10:00 plus 20 minutes is 10:20, which becomes the 10:30 slot for pickup.
        assertEquals("Сегодня - 10:30",
                new TimePickerDialog(context, time -> { }, DeliveryType.PICKUP).getLabels(now).get(1));
    }
}
