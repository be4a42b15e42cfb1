/*
 * End-to-end tests of the address screens against the in-process test backend. setUp loads the
 * server's app parameters and signs in as a fixed phone. Address uploads are therefore stored
 * under that phone, and uploaded() can query them back. The main test drives AddressListActivity
 * through add, edit and delete. Each time, it opens AddressActivity from the intent the list
 * started and fills it. It then feeds RESULT_OK back to the list and waits for the server copy to
 * change. Two more tests check the forced street choice setting and the status bar tint under the
 * server's colour scheme.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.AppParametersResponse;
import app.di.AppModulesKt;
import app.prefs.AppParams;
import app.prefs.Prefs;
import app.prefs.ThemeColors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The parameters come from a real request to the test backend, so settings such as street
        // suggestions match what the server serves.
        AppParams.saveSettings(app, App.Companion.getApi().getAppParameters(new BaseRequest()).execute().body());
        // The phone must match the one uploaded() queries with; otherwise the uploads would never
        // be found.
        Prefs.setPhone("79005550002", app);
        Prefs.setAuthorized(true, app);
    }

    /** Opens the editor the list asked for, lets the test fill it, saves, and hands the result back. */
    private void edit(AddressListActivity list, java.util.function.Consumer<AddressActivity> fill) {
        // This is the intent the list just started; passing the same object to receiveResult ties
        // the result to that request.
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Window focus is given so focus-dependent input such as the street dropdown behaves as on
        // a device.
        AddressActivity editor = Robolectric.buildActivity(AddressActivity.class, intent).setup().windowFocusChanged(true).get();
        fill.accept(editor);
        editor.findViewById(R.id.tvSave).performClick();
        // A successful save closes the editor, so a save that is refused fails here instead of
        // later.
        assertTrue(editor.isFinishing());
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
    }

    private static void pickStreet(AddressActivity editor, String typed) {
        AutoCompleteTextView street = editor.findViewById(R.id.autocompleteEditStreet);
        // Robolectric leaves the window app-invisible, and the suggestions list only opens in a visible window.
        editor.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        street.requestFocus();
        street.setText(typed);
        // Suggestions arrive from the backend asynchronously, so the dropdown is polled for
        // instead of being assumed open.
        assertTrue(TestBackend.await(street::isPopupShowing));
        street.setListSelection(0);
        // performCompletion takes the selected suggestion, which carries a street id; typed text
        // alone would not.
        street.performCompletion();
    }

    @Test
    public void addAndEditAnAddressWithASuggestedStreetAndUploadIt() throws Exception {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        list.findViewById(R.id.tvAddAddress).performClick();
        edit(list, editor -> {
            pickStreet(editor, "Ленинг");
            ((EditText) editor.findViewById(R.id.editBuilding)).setText("12");
        });
        // The street id s2 appears only if the suggestion was picked rather than typed, which
        // proves the completion path was used.
        assertTrue(TestBackend.await(() -> uploaded().contains("\"streetID\":\"s2\"")));
        assertTrue(uploaded().contains("ул. Ленинградская"));

        RecyclerView rows = list.findViewById(R.id.rvAddresses);
        // The RecyclerView has no child views until it is measured and laid out, so getChildAt
        // would return null without this.
        OrdersActivityTest.layout(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        edit(list, editor -> {
            // The editor must be prefilled from the saved address; the building typed earlier
            // shows up again.
            assertEquals("12", ((TextView) editor.findViewById(R.id.editBuilding)).getText().toString());
            ((EditText) editor.findViewById(R.id.editFlat)).setText("34");
        });
        assertTrue(TestBackend.await(() -> uploaded().contains("\"flat\":\"34\"")));
        // Editing must replace the entry instead of appending a second one, and the street id must
        // survive the edit.
        assertEquals(1, Prefs.getAddresses(app).size());
        assertEquals("s2", Prefs.getAddresses(app).get(0).getStreetId());

        OrdersActivityTest.layout(rows);
        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Delete is clicked without save, so there is no isFinishing check; the result is still
        // fed back so the list refreshes.
        Robolectric.buildActivity(AddressActivity.class, intent).setup().get().findViewById(R.id.tvDeleteAddress).performClick();
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(TestBackend.await(() -> uploaded().contains("\"addressList\":[]")));
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void forcedStreetChoiceRejectsTypedText() throws Exception {
        // The exact text "isForceStreetSelection":false must appear in the server's response, or
        // the replace does nothing and the test runs with the flag unchanged.
        String params = OrdersActivityTest.post("app-parameters", "{}").replace("\"isForceStreetSelection\":false", "\"isForceStreetSelection\":true");
        AppParams.saveSettings(app, AppModulesKt.provideGson().fromJson(params, AppParametersResponse.class));
        AddressActivity editor = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.autocompleteEditStreet)).setText("Моя улица");
        ((EditText) editor.findViewById(R.id.editBuilding)).setText("1");
        editor.findViewById(R.id.tvSave).performClick();
        // The editor stays open and shows a dialog, because free text is refused when a street
        // must be chosen from suggestions.
        assertTrue(!editor.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Prefs.getAddresses(app).isEmpty());
    }

    @Test
    public void theServersDarkPrimaryColourKeepsTheStatusBarIconsLight() throws Exception {
        ThemeColors.applyTheme(app, App.Companion.getApi().getColorScheme(new BaseRequest()).execute().body().getColorScheme());
        AddressActivity editor = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // A zero masked value means the light-status-bar flag is cleared, so status bar icons stay
        // light over a dark primary colour.
        assertEquals(0, editor.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Fetches the server's stored address list for the test phone as raw JSON. Any failure returns
     * an empty string, so await loops keep polling instead of throwing.
     */
    private static String uploaded() {
        try {
            return OrdersActivityTest.post("user/addresses", "{\"user_phone\":\"79005550002\"}");
        } catch (Exception e) {
            return "";
        }
    }
}
