/*
 * Checks the Prefs and AppParams stores on the Robolectric application. One test covers the saved
 * address list and its sync flag. Another compares which user fields clearUserData drops with what
 * a full clear drops. A third covers how settings without payment types are read back. Each test
 * uses the application fetched in setUp.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.response.AppParametersResponse;
import app.di.AppModulesKt;
import ru.dalnedor.otf.core.model.Address;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addressesEditedOnTheDeviceAreMarkedForUpload() {
        // Two addresses, ids 0 and 1, on one street with buildings "1" and "2", as if they came
        // from the server. Saving them leaves no sync pending.
        List<Address> server = new ArrayList<>();
        for (int id = 0; id < 2; id++) {
            Address a = new Address();
            a.setId(id);
            a.setStreet("Светланская");
            a.setBuilding(String.valueOf(id + 1));
            server.add(a);
        }
        Prefs.setAddresses(app, server);
        assertFalse(Prefs.isAddressSyncNeeded(app));
        // getAddress gives the first saved address as street and building joined by a space.
        assertEquals("Светланская 1", Prefs.getAddress(app));

        // Removing the first address on the device marks the list for upload, and the address with
        // id 1 moves to the front.
        Prefs.removeAddress(app, 0);
        assertTrue(Prefs.isAddressSyncNeeded(app));
        assertEquals(1, Prefs.getAddresses(app).get(0).getId());
        assertEquals(1, Prefs.getAddressList(app).size());
    }

    @Test
    public void unknownClientLosesUserDataButKeepsCity() {
        Prefs.setCityId(3, app);
        Prefs.setPhone("79001234567", app);
        Prefs.setAuthorized(true, app);
        Prefs.setBonuses(120, app);

        // clearUserData keeps the city id but drops the phone, login state and bonus balance. The
        // full clear below also resets the selected city, which then reads back as -1.
        Prefs.clearUserData(app);

        assertEquals(3, Prefs.getCityId(app));
        assertNull(Prefs.getPhone(app));
        assertFalse(Prefs.isLoggedIn(app));
        assertEquals(0f, Prefs.getBonusBalance(app), 0f);

        Prefs.clear(app);
        assertEquals(-1, Prefs.getSelectedCityId(app));
    }

    @Test
    public void settingsWithoutPaymentTypesGiveNoPaymentMethods() {
        // An empty JSON object parsed with the app's own Gson gives a response with no payment
        // types. Saving it must yield an empty list rather than fail.
        AppParams.saveSettings(app, AppModulesKt.provideGson().fromJson("{}", AppParametersResponse.class));
        assertTrue(AppParams.getPaymentTypes(app).isEmpty());
    }
}
