/* Stand-in for Google Play services' geofence (see GeofencingClient). */
package com.google.android.gms.location;

public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    public static final long NEVER_EXPIRE = -1L;

    private String requestId;
    private int transitionTypes;
    private int loiteringDelay;

    public String getRequestId() { return requestId; }
    public int getTransitionTypes() { return transitionTypes; }
    public int getLoiteringDelay() { return loiteringDelay; }

    public static class Builder {
        private final Geofence geofence = new Geofence();

        public Builder setRequestId(String requestId) { geofence.requestId = requestId; return this; }
        /**
         * The region and expiration are dropped here, and build() checks nothing. Play services'
         * builder keeps both and throws IllegalArgumentException when required fields are unset.
         */
        public Builder setCircularRegion(double latitude, double longitude, float radius) { return this; }
        public Builder setExpirationDuration(long millis) { return this; }
        public Builder setTransitionTypes(int types) { geofence.transitionTypes = types; return this; }
        public Builder setLoiteringDelay(int millis) { geofence.loiteringDelay = millis; return this; }

        public Geofence build() {
            return geofence;
        }
    }
}
