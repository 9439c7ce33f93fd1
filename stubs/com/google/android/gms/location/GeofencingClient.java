/*
 * Stand-in for Google Play services' geofencing client (Play services is a host program on the
 * device and can't run here): registered geofences are kept (standin.GeofenceHost); convert
 * reports a crossing as the host would when the device crosses a geofence.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import java.util.List;
import java.util.Map;

import com.google.android.gms.tasks.Task;

import standin.GeofenceHost;

public class GeofencingClient {
    static final GeofenceHost<Geofence> host = new GeofenceHost<>("com.google.android.location.GEOFENCE_IDS");

    /**
     * Needs no location permission here; Play services' does.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            host.add(geofence.getRequestId(), geofence, pendingIntent);
        }
        return Task.success(null);
    }

    public Task<Void> removeGeofences(List<String> ids) {
        ids.forEach(host::remove);
        return Task.success(null);
    }

    public static Map<String, Geofence> registeredGeofences() {
        return host.geofences;
    }

    public static void convert(Context context, String id) throws PendingIntent.CanceledException {
        host.convert(context, id);
    }
}
