/*
 * Tests MapActivity, which shows the pickup points as map markers and returns the chosen point to
 * its caller. setUp loads the points from the test backend into CatalogRepository, serves the
 * marker image, and grants location permission. It also clears the fake last location, which is
 * static and so would carry over between tests. openMap waits until the map is ready and both
 * markers are placed. Each test then either taps a marker and confirms, or supplies a location and
 * checks the camera.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import app.basket.PickupPointSheet;
import app.basket2.CatalogRepository;
import app.prefs.Prefs;
import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the getMapAsync lambda store the map, because a lambda cannot
     * assign a local variable.
     */
    private final GoogleMap[] map = new GoogleMap[1];

    @Before
    public void setUp() throws Exception {
        BackendServer server = TestBackend.start();
        // The points come from the backend response, so marker count and ids match the server's
        // fixture.
        CatalogRepository.setPickupPoints(App.Companion.getApi().getPickupPoints(new BaseRequest()).execute().body().getPoints());
        Prefs.setTopImageUrl(server.url() + "img/marker.png", app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location is static, so it is reset here; otherwise a previous test's location would
        // move the camera.
        FusedLocationProviderClient.setLastLocation(null);
    }

    private MapActivity openMap() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Marker creation waits on the map and the icon download, so both are polled until two
        // markers exist.
        assertTrue(TestBackend.await(() -> map[0] != null && map[0].getMarkers().size() == 2));
        return activity;
    }

    @Test
    public void markerTapAndNextReturnThePickupPoint() {
        MapActivity activity = openMap();
        // With no user location, the camera targets a pickup point at latitude 48.48.
        assertEquals(48.48, map[0].getCameraPosition().target.latitude, 1e-6);
        // The second marker belongs to the point with id 2, which becomes the result code and the
        // basket's selected point.
        map[0].clickMarker(map[0].getMarkers().get(1));
        // The sheet is shown through a fragment transaction, so the looper runs before it is
        // looked up by tag.
        shadowOf(activity.getMainLooper()).idle();
        PickupPointSheet sheet = (PickupPointSheet) activity.getSupportFragmentManager().findFragmentByTag("pickupPoint");
        sheet.getDialog().findViewById(R.id.btnNext).performClick();
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(2, App.context.getBasket().getSelectedPoint().getId());
    }

    @Test
    public void aLocationFixCentresTheMapOnTheUser() {
        Location here = new Location("test");
        here.setLatitude(48.5);
        here.setLongitude(135.2);
        // Set before the map opens, so the activity finds this location when it first asks for
        // one.
        FusedLocationProviderClient.setLastLocation(here);
        openMap();
        // The camera now targets the user's longitude instead of a pickup point's, and the
        // my-location layer is enabled.
        assertEquals(135.2, map[0].getCameraPosition().target.longitude, 1e-6);
        assertTrue(map[0].isMyLocationEnabled());
    }
}
