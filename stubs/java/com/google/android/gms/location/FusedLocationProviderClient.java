// Stand-in for Play services' fused location client (play-services-location), which needs Google
// Play services that Robolectric lacks: getLastLocation answers the fix last given to
// setLastLocation, none (null) until then.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private static Location lastLocation;

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    public Task<Location> getLastLocation() {
        // The task is already complete when returned, while Play services completes it later.
        return Tasks.forResult(lastLocation);
    }
}
