// Stand-in for the Google Maps SDK's Marker (Maps needs Google Play services, which Robolectric lacks).
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private Object tag;

    public Marker(MarkerOptions options) {
        // Only the position is kept, so the options' title and icon are dropped.
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
