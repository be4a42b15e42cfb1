// Stand-in for the Google Maps SDK's LatLng (Maps needs Google Play services, which Robolectric lacks).
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given, while the SDK clamps latitude to ±90 and wraps longitude into [-180,
        // 180).
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
