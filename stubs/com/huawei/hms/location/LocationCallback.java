/* Stand-in for HMS Core's location callback (see FusedLocationProviderClient). */
package com.huawei.hms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
