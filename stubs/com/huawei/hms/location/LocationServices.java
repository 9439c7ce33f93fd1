/* Stand-in for HMS Core's location services (see FusedLocationProviderClient and GeofenceService). */
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofenceService getGeofenceService(Context context) {
        return new GeofenceService(context);
    }
}
