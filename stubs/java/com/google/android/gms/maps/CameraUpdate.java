// Stand-in for the Google Maps SDK's CameraUpdate (Maps needs Google Play services, which Robolectric lacks).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
