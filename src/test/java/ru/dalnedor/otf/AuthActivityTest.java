/*
 * Drives AuthActivity against the test backend's sign-in flow. A phone is entered and Next tapped,
 * then the code the server generated for that number is typed back. The server exposes the last
 * code it generated per number through lastCode. Tests cover a successful sign-in, a wrong code,
 * an incomplete phone, and skipping as a guest. Dialog counts are taken only after every request
 * has been answered, so the result does not depend on timing.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.prefs.Prefs;
import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    private BackendServer server;
    private AuthActivity activity;

    @Before
    public void setUp() {
        // The server is kept so tests can read the code it issued for a phone.
        server = TestBackend.start();
        activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    private void enterPhone(String phone) {
        ((EditText) activity.findViewById(R.id.editText)).setText(phone);
        activity.findViewById(R.id.tvNext).performClick();
        TextView hint = activity.findViewById(R.id.tvHint);
        // The hint changes only after the server accepts the number, so this wait marks the code
        // step as reached.
        assertTrue(TestBackend.await(() -> "Введите код из смс".contentEquals(hint.getText())));
    }

    /** The dialogs shown so far with this message, once every request has been answered. */
    private long dialogs(String message) {
        // Pending responses may still open dialogs, so the count waits until they have all
        // arrived.
        TestBackend.awaitAnswers();
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(android.R.id.message))
                .filter(m -> m != null && message.contentEquals(m.getText())).count();
    }

    /** The next started screen, past the phone-hint picker the activity opens first. */
    private String nextScreen() {
        Intent intent;
        // The loop drains the started-activity queue and returns null once it is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent.getComponent().getClassName();
        }
        return null;
    }

    @Test
    public void signsInWithTheCodeTheServerSent() {
        enterPhone("9001234567");
        ((EditText) activity.findViewById(R.id.editText)).setText(server.lastCode("79001234567"));
        assertTrue(TestBackend.await(() -> Prefs.isLoggedIn(activity)));
        assertEquals("79001234567", Prefs.getPhone(activity));
        assertEquals(SplashActivity.class.getName(), nextScreen());
    }

    @Test
    public void wrongCodeKeepsTheUserSignedOutAfterOneCheck() {
        enterPhone("9007654321");
        // The placeholder dots are stripped, so an empty result means the field was cleared for
        // the code.
        assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString().replace("●", ""));
        String code = server.lastCode("79007654321");
        ((EditText) activity.findViewById(R.id.editText)).setText(code.equals("11111") ? "22222" : "11111");
        // Exactly one dialog means the wrong code was checked only once.
        assertEquals(1, dialogs("Неверный код"));
        assertFalse(Prefs.isLoggedIn(activity));
        // An unchanged code shows the failed attempt did not request a new one.
        assertEquals(code, server.lastCode("79007654321"));
    }

    @Test
    public void anIncompletePhoneIsRefusedWithoutACode() {
        EditText phone = activity.findViewById(R.id.editText);
        // The field starts as a masked template that shows the +7 prefix.
        assertEquals("+7 (●●●) ●●●–●●–●●", phone.getText().toString());
        phone.setText("914123");
        activity.findViewById(R.id.tvNext).performClick();
        assertEquals(1, dialogs("Проверьте правильность номера"));
        // No code was issued, and the screen stays on the phone step.
        assertNull(server.lastCode("7914123"));
        assertEquals("Введите номер телефона", ((TextView) activity.findViewById(R.id.tvHint)).getText().toString());
    }

    @Test
    public void skipGoesOnAsGuest() {
        activity.findViewById(R.id.tvSkipAuth).performClick();
        assertTrue(Prefs.isGuest(activity));
        assertFalse(Prefs.isLoggedIn(activity));
        assertEquals(SplashActivity.class.getName(), nextScreen());
    }
}
