/* Stand-in for HMS Core's geofence conversion data (see GeofenceService), read from the intent the host sends. */
package com.huawei.hms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofenceData {
    static final String EXTRA_ERROR = "com.huawei.hms.location.ERROR_CODE";

    private final Intent intent;

    private GeofenceData(Intent intent) {
        this.intent = intent;
    }

    public static GeofenceData getDataFromIntent(Intent intent) {
        return new GeofenceData(intent);
    }

    public boolean isFailure() {
        return getErrorCode() != 0;
    }

    public int getErrorCode() {
        return intent.getIntExtra(EXTRA_ERROR, 0);
    }

    /**
     * Ids are looked up in this stub's registry, unlike HMS, which reads the geofences from the
     * intent.
     */
    public List<Geofence> getConvertingGeofenceList() {
        List<Geofence> list = new ArrayList<>();
        for (String id : GeofenceService.host.ids(intent)) {
            Geofence geofence = GeofenceService.host.geofences.get(id);
            list.add(geofence != null ? geofence : new Geofence.Builder().setUniqueId(id).build());
        }
        return list;
    }
}
