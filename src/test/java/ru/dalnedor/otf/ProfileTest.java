/*
 * Tests the profile tab, the bonuses screen, the profile edit screen and logout against the test
 * backend. setUp loads the app parameters from the backend through the API and stores a signed-in
 * session with a name, bonus balance, subscription days and city that the assertions then read
 * back. The edit test changes fields, picks a birthday in the date picker, saves, and checks both
 * the local prefs and the server's copy of the user. The logout test confirms the dialog and
 * expects the session cleared and the sign-in screen opened.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.TimeZone;

import app.di.ServiceLocator;
import app.prefs.AppParams;
import app.prefs.Prefs;
import entity.NotificationEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import repository.NotificationRepository;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The Robolectric application, used as the context for all Prefs calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // A synchronous API call, so the saved parameters are in place before any screen starts.
        AppParams.saveSettings(app, App.Companion.getApi().getAppParameters(new BaseRequest()).execute().body());
        Prefs.setPhone("79005550001", app);
        // Marks the stored phone as signed in.
        Prefs.setAuthorized(true, app);
        Prefs.setName("Анна", app);
        // Balance 150 and 12 subscription days, checked on the profile and bonuses screens.
        Prefs.setBonuses(150, app);
        Prefs.setSubscription(12, app);
        Prefs.setCityId(1, app);
        Prefs.setCityName("Хабаровск", app);
    }

    @Test
    public void profileTabShowsTheUserAndOpensTheEditScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user id arrives only after MainActivity starts, and the notification below is stored
        // under it.
        assertTrue(TestBackend.await(() -> Prefs.getUserId(app) != null));
        // An unread notification for the current user, stored before the profile tab opens; the
        // menu's notification item is then expected to show an image.
        ServiceLocator.get(NotificationRepository.class).insert(new NotificationEntity(0, 7, "", "Акция", "Скидка", "promo", "2024-01-01", false, App.Companion.getUserId()));
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_profile);
        // Lets the tab switch finish so the profile views exist.
        shadowOf(main.getMainLooper()).idle();

        assertEquals("Анна", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        // The stored digits are shown in a formatted phone layout.
        assertEquals("+7 (900) 555-00-01", ((TextView) main.findViewById(R.id.tvPhone)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tvBalance)).getText().toString().contains("150"));
        assertEquals("12 дней абонемента", ((TextView) main.findViewById(R.id.tvSubscriptionStatus)).getText().toString());
        RecyclerView menu = main.findViewById(R.id.rvMenu);
        OrdersActivityTest.layout(menu);
        // Five menu rows: index 4 is the notifications row and index 2 opens the edit screen.
        assertEquals(5, menu.getAdapter().getItemCount());
        View notifications = menu.getChildAt(4);
        assertEquals("Уведомления", ((TextView) notifications.findViewById(R.id.tvName)).getText().toString());
        assertNotNull(((android.widget.ImageView) notifications.findViewById(R.id.imageView)).getDrawable());

        menu.getChildAt(2).performClick();
        assertEquals(ProfileEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping the balance opens the bonuses screen.
        main.findViewById(R.id.tvBalance).performClick();
        assertEquals(BonusesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bonusesShowTheBalanceAndHowToTexts() {
        BonusesActivity activity = Robolectric.buildActivity(BonusesActivity.class).setup().get();
        // The title starts with the balance stored in setUp.
        assertTrue(((TextView) activity.findViewById(R.id.tvTitle)).getText().toString().startsWith("150"));
        assertTrue(((TextView) activity.findViewById(R.id.tvHowToGetBonusesDescription)).getText().toString().contains("5%"));
        assertTrue(((TextView) activity.findViewById(R.id.tvHowToSpendBonusesDescription)).getText().toString().contains("30%"));
    }

    @Test
    public void editSendsTheProfileAndStoresItOnceAccepted() throws Exception {
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.editName);
        assertEquals("Анна", name.getText().toString());
        name.setText("Борис");
        ((EditText) activity.findViewById(R.id.editEmail)).setText("boris@example.com");
        ((TextView) activity.findViewById(R.id.editSex)).setText("Мужской");
        // The tap shows the date picker as a fragment, and idling commits it so it can be found by
        // tag.
        activity.findViewById(R.id.editBirthday).performClick();
        shadowOf(activity.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(1990, Calendar.MAY, 15);
        // Choosing a day alone does not apply it; OK has to be pressed.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.editBirthday)).getText().toString().contains("1990"));

        activity.findViewById(R.id.tvSave).performClick();
        // The screen finishes only once the server has accepted the profile, and only then are the
        // prefs expected to hold it.
        assertTrue(TestBackend.await(activity::isFinishing));
        assertEquals("Борис", Prefs.getName(app));
        // The chosen sex text is stored as the code "1".
        assertEquals("1", Prefs.getSex(app));
        // The birthday is stored in seconds, so it is multiplied by 1000; reading it in GMT keeps
        // the day-15 check independent of the local time zone.
        Calendar birthday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        birthday.setTimeInMillis(Prefs.getBirthday(app) * 1000);
        assertEquals(15, birthday.get(Calendar.DAY_OF_MONTH));
        // Reads the user back from the backend to check the server's copy.
        String user = OrdersActivityTest.post("user", "{\"user_phone\":\"79005550001\"}");
        assertTrue(user, user.contains("\"name\":\"Борис\"") && user.contains("boris@example.com") && user.contains("\"sex\":\"1\""));
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignIn() {
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvLogout).getVisibility());
        activity.findViewById(R.id.tvLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The stored phone is removed, so no user stays signed in.
        assertEquals(null, Prefs.getPhone(app));
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
