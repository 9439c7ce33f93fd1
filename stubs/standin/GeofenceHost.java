/*
 * Shared by the geofence stand-ins of HMS Core and Google Play services (host programs on the
 * device that can't run here): registered geofences are kept with the pending intent they report
 * to, and a crossing is reported by sending that intent with the geofence's id.
 */
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeofenceHost<G> {
    public final Map<String, G> geofences = new ConcurrentHashMap<>();
    private final Map<String, PendingIntent> intents = new ConcurrentHashMap<>();
    private final String idsExtra;

    public GeofenceHost(String idsExtra) {
        this.idsExtra = idsExtra;
    }

    public void add(String id, G geofence, PendingIntent pendingIntent) {
        geofences.put(id, geofence);
        intents.put(id, pendingIntent);
    }

    public void remove(String id) {
        geofences.remove(id);
        intents.remove(id);
    }

    public void convert(Context context, String id) throws PendingIntent.CanceledException {
        intents.get(id).send(context, 0, new Intent().putExtra(idsExtra, new String[]{id}));
    }

    public String[] ids(Intent intent) {
        String[] ids = intent.getStringArrayExtra(idsExtra);
        return ids == null ? new String[0] : ids;
    }
}
