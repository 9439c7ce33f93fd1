/* Stand-in for HMS Core's location availability (see FusedLocationProviderClient): a location is known. */
package com.huawei.hms.location;

public class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
