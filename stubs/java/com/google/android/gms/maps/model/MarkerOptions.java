// Stand-in for the Google Maps SDK's MarkerOptions (Maps needs Google Play services, which Robolectric lacks).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        // A null position is accepted, while the SDK throws IllegalArgumentException.
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
