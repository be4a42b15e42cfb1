package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.response.AppParametersResponse;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void serverAppParametersAreStoredAndReadBack() throws Exception {
        AppParametersResponse params = App.Companion.getApi().getAppParameters(new BaseRequest()).execute().body();
        AppParams.saveSettings(app, params);

        assertEquals(Arrays.asList(PaymentMethod.CASH, PaymentMethod.ONLINE_SBERBANK, PaymentMethod.CARD_PICKUP,
                PaymentMethod.CARD_COURIER), AppParams.getPaymentTypes(app));
        assertEquals(30, AppParams.getMaxBonusPercent(app));
        assertTrue(AppParams.isEnabledAuthorization(app));
        assertTrue(AppParams.getUrlSuccessPaymentSb(app).endsWith("pay/success"));
        // work settings go to DeliveryTimePrefs, minutes parsed from the server's strings
        assertTrue(DeliveryTimePrefs.isWorkTimeCheckEnabled(app));
        assertEquals(60, DeliveryTimePrefs.getDeliveryTime(app));
        assertEquals(30, DeliveryTimePrefs.getPickupTime(app));
        assertEquals(643, LocalizedTexts.getCurrency().getNumberCode());
    }

    @Test
    public void addressesEditedOnTheDeviceAreMarkedForUpload() {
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
        assertEquals("Светланская 1", Prefs.getAddress(app));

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

        Prefs.clearUserData(app);

        assertEquals(3, Prefs.getCityId(app));
        assertNull(Prefs.getPhone(app));
        assertFalse(Prefs.isLoggedIn(app));
        assertEquals(0f, Prefs.getBonusBalance(app), 0f);

        Prefs.clear(app);
        assertEquals(-1, Prefs.getSelectedCityId(app));
    }
}
