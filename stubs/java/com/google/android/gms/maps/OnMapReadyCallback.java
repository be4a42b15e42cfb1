// Stand-in for the Google Maps SDK's OnMapReadyCallback (Maps needs Google Play services, which Robolectric lacks).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
