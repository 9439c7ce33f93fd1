/* Stand-in for Google Play services' geofencing request (see GeofencingClient). */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_DWELL = 4;

    private final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public List<Geofence> getGeofences() { return geofences; }

    public static class Builder {
        private final List<Geofence> geofences = new ArrayList<>();

        /**
         * The trigger is dropped here. Play services uses it to choose which transitions fire when
         * a geofence is added.
         */
        public Builder setInitialTrigger(int trigger) { return this; }
        public Builder addGeofence(Geofence geofence) { geofences.add(geofence); return this; }

        public GeofencingRequest build() {
            return new GeofencingRequest(geofences);
        }
    }
}
