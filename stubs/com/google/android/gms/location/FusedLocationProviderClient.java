/*
 * Stand-in for Google Play services' location client (Play services is a host program on the
 * device and can't run here): it hands on to android.location.LocationManager (standin.DeviceLocation).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import standin.DeviceLocation;

public class FusedLocationProviderClient {
    private final DeviceLocation device;

    FusedLocationProviderClient(Context context) {
        device = new DeviceLocation(context);
    }

    public Task<Location> getLastLocation() {
        try {
            return Task.success(device.newest());
        } catch (SecurityException e) {
            return Task.failure(e);
        }
    }

    public Task<LocationAvailability> getLocationAvailability() {
        try {
            return Task.success(new LocationAvailability(device.newest() != null));
        } catch (SecurityException e) {
            return Task.failure(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        try {
            // Only priority, interval, update count and expiration reach the device here, so the
            // fastest interval is ignored and every priority other than high accuracy is treated
            // alike.
            device.request(request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY, request.getInterval(),
                    request.getNumUpdates(), request.getExpirationDuration(), looper,
                    location -> callback.onLocationResult(new LocationResult(location)));
            return Task.success(null);
        } catch (SecurityException | IllegalArgumentException e) {
            return Task.failure(e);
        }
    }
}
