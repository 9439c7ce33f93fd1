/*
 * Stand-in for HMS Core's geofence service (HMS Core is a host program on the device and can't run
 * here): registered geofences are kept (standin.GeofenceHost); convert reports a crossing as the
 * host would when the device crosses a geofence.
 */
package com.huawei.hms.location;

import android.app.PendingIntent;
import android.content.Context;

import java.util.List;
import java.util.Map;

import com.huawei.hmf.tasks.Task;

import standin.GeofenceHost;

public class GeofenceService {
    static final GeofenceHost<Geofence> host = new GeofenceHost<>("com.huawei.hms.location.GEOFENCE_IDS");

    GeofenceService(Context context) {
    }

    public Task<Void> createGeofenceList(GeofenceRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            host.add(geofence.getUniqueId(), geofence, pendingIntent);
        }
        return Task.success(null);
    }

    public Task<Void> deleteGeofenceList(List<String> ids) {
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
