package co.brimevio.plus.fcm.notification

import android.app.PendingIntent
import android.content.Context
import co.brimevio.plus.fcm.location.isPlayAvailable
import co.brimevio.plus.hms.geofence.GeofenceException
import co.brimevio.plus.utils.rx.PublishRelay
import com.google.android.gms.location.LocationServices
import io.reactivex.Single
import javax.inject.Inject

/**
 * Registers geofences with Google Play services and hands on the ids of those triggered, as
 * GeofenceManager does for Huawei.
 */
class FcmGeofenceManager @Inject constructor(
        val context: Context,
        val pendingIntent: PendingIntent
) {
    /**
     * Lazy, so the Play services client is only built on the first geofence call.
     */
    val geofencingClient by lazy { LocationServices.getGeofencingClient(context) }

    /** Receives the ids of triggered geofences. */
    val geofenceIdRelay: PublishRelay<String> = PublishRelay.create()

    /**
     * Emits false without calling Play services when they are unavailable, true once removal
     * succeeds, and GeofenceException when it fails.
     */
    fun removeGeofence(geofenceId: String): Single<Boolean> {
        if (!context.isPlayAvailable()) return Single.just(false)
        // tryOnError keeps a failure that arrives after disposal out of the global error handler.
        return Single.create { emitter ->
            geofencingClient.removeGeofences(listOf(geofenceId))
                    .addOnSuccessListener { emitter.onSuccess(true) }
                    .addOnFailureListener { emitter.tryOnError(GeofenceException("Removing geofence failed", it)) }
        }
    }
}
