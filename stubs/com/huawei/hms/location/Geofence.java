/* Stand-in for HMS Core's geofence (see GeofenceService). */
package com.huawei.hms.location;

public class Geofence {
    private String uniqueId;
    private double latitude;
    private double longitude;
    private float radius;
    private long validContinueTime;
    private int conversions;
    private int notificationInterval;
    private int dwellDelayTime;

    public String getUniqueId() { return uniqueId; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public long getValidContinueTime() { return validContinueTime; }
    public int getConversions() { return conversions; }
    public int getNotificationInterval() { return notificationInterval; }
    public int getDwellDelayTime() { return dwellDelayTime; }

    public static class Builder {
        private final Geofence geofence = new Geofence();

        public Builder setUniqueId(String uniqueId) { geofence.uniqueId = uniqueId; return this; }

        public Builder setRoundArea(double latitude, double longitude, float radius) {
            geofence.latitude = latitude;
            geofence.longitude = longitude;
            geofence.radius = radius;
            return this;
        }

        public Builder setValidContinueTime(long millis) { geofence.validContinueTime = millis; return this; }
        public Builder setConversions(int conversions) { geofence.conversions = conversions; return this; }
        public Builder setNotificationInterval(int millis) { geofence.notificationInterval = millis; return this; }
        public Builder setDwellDelayTime(int millis) { geofence.dwellDelayTime = millis; return this; }

        public Geofence build() {
            return geofence;
        }
    }
}
