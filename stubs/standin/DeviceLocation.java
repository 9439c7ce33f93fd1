/*
 * Shared by the location stand-ins of HMS Core and Google Play services (host programs on the
 * device that can't run here): the device's location comes from android.location.LocationManager.
 * In mock mode the mock location is the device's location.
 */
package standin;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class DeviceLocation {
    private final LocationManager locationManager;
    private boolean mockMode;
    private Location mockLocation;

    public DeviceLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest location any enabled provider knows, or null. */
    public Location newest() {
        if (mockMode) return mockLocation;
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest;
    }

    /** Hands each new location on, up to the number of updates and until the request expires. */
    public void request(boolean highAccuracy, long interval, int numUpdates, long expiration, Looper looper,
                        Consumer<Location> onLocation) {
        Handler handler = new Handler(looper);
        if (mockMode) {
            Location location = mockLocation;
            handler.post(() -> onLocation.accept(location));
            return;
        }
        String provider = highAccuracy || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        int[] remaining = {numUpdates};
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onLocation.accept(location);
                if (--remaining[0] <= 0) locationManager.removeUpdates(this);
            }
        };
        locationManager.requestLocationUpdates(provider, interval, 0f, listener, looper);
        handler.postDelayed(() -> locationManager.removeUpdates(listener), expiration);
    }

    public void setMockMode(boolean mockMode) {
        this.mockMode = mockMode;
    }

    public void setMockLocation(Location mockLocation) {
        this.mockLocation = mockLocation;
    }
}
