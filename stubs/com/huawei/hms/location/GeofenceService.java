/*
 * Stand-in for HMS Core's geofence service (HMS Core is a host program on the device and can't run
 * here): registered geofences are kept with the pending intent they report to. The host reports a
 * conversion by sending that intent with GeofenceData's extras; convert does that, as the host
 * would when the device crosses a geofence.
 */
package com.huawei.hms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.huawei.hmf.tasks.Task;

public class GeofenceService {
    static final Map<String, Geofence> geofences = new ConcurrentHashMap<>();
    private static final Map<String, PendingIntent> intents = new ConcurrentHashMap<>();

    GeofenceService(Context context) {
    }

    public Task<Void> createGeofenceList(GeofenceRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            geofences.put(geofence.getUniqueId(), geofence);
            intents.put(geofence.getUniqueId(), pendingIntent);
        }
        return Task.success(null);
    }

    public Task<Void> deleteGeofenceList(List<String> ids) {
        for (String id : ids) {
            geofences.remove(id);
            intents.remove(id);
        }
        return Task.success(null);
    }

    public static Map<String, Geofence> registeredGeofences() {
        return geofences;
    }

    public static void convert(Context context, String id) throws PendingIntent.CanceledException {
        Intent data = new Intent().putExtra(GeofenceData.EXTRA_IDS, new String[]{id});
        intents.get(id).send(context, 0, data);
    }
}
