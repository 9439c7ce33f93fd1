/* Stand-in for Google Play services' geofencing event (see GeofencingClient), read from the intent the host sends. */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    private final List<Geofence> geofences = new ArrayList<>();

    public static GeofencingEvent fromIntent(Intent intent) {
        GeofencingEvent event = new GeofencingEvent();
        for (String id : GeofencingClient.host.ids(intent)) {
            Geofence geofence = GeofencingClient.host.geofences.get(id);
            event.geofences.add(geofence != null ? geofence : new Geofence.Builder().setRequestId(id).build());
        }
        return event;
    }

    /**
     * This is always false here. Play services returns true for an event that reports an error.
     */
    public boolean hasError() {
        return false;
    }

    public List<Geofence> getTriggeringGeofences() {
        return geofences;
    }
}
