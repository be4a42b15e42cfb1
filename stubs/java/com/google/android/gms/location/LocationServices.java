// Stand-in for Play services' LocationServices entry point: hands out the fused location client
// stand-in (Play services cannot run under Robolectric).
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        // The activity is ignored.
        return new FusedLocationProviderClient();
    }
}
