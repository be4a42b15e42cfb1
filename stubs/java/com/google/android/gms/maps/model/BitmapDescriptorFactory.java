// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (Maps needs Google Play services, which Robolectric lacks).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Works before Maps is initialized, unlike the SDK.
        return new BitmapDescriptor(image);
    }
}
