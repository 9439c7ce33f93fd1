/*
 * Stand-in for HMS Core's location client (HMS Core is a host program on the device and can't run
 * here): it hands on to android.location.LocationManager. In mock mode the mock location is the
 * device's location.
 */
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private boolean mockMode;
    private Location mockLocation;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            return Task.success(newestLocation());
        } catch (SecurityException e) {
            return Task.failure(e);
        }
    }

    public Task<LocationAvailability> getLocationAvailability() {
        try {
            return Task.success(new LocationAvailability(newestLocation() != null));
        } catch (SecurityException e) {
            return Task.failure(e);
        }
    }

    /** Sends the callback each new location, up to the request's number of updates and until it expires. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        final Handler handler = new Handler(looper);
        if (mockMode) {
            final Location location = mockLocation;
            handler.post(() -> callback.onLocationResult(new LocationResult(location)));
            return Task.success(null);
        }
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        final int[] remaining = {request.getNumUpdates()};
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(location));
                if (--remaining[0] <= 0) locationManager.removeUpdates(this);
            }
        };
        try {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
        } catch (SecurityException | IllegalArgumentException e) {
            return Task.failure(e);
        }
        handler.postDelayed(() -> locationManager.removeUpdates(listener), request.getExpirationDuration());
        return Task.success(null);
    }

    public Task<Void> setMockMode(boolean mockMode) {
        this.mockMode = mockMode;
        return Task.success(null);
    }

    public Task<Void> setMockLocation(Location location) {
        mockLocation = location;
        return Task.success(null);
    }

    private Location newestLocation() {
        if (mockMode) return mockLocation;
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest;
    }
}
