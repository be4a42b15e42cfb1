// Stand-in for the Google Maps SDK's UiSettings (Maps needs Google Play services, which Robolectric lacks).
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
