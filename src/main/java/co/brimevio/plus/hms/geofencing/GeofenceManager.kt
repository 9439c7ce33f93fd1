/*
 * Holds the lazily created HMS geofence client and the relay that carries triggered geofence ids
 * from the broadcast receiver to subscribers. Removal is exposed as a Single: false when Huawei
 * services are unavailable or the delete task is cancelled, true on success, and a
 * GeofenceException on failure.
 */
package co.brimevio.plus.hms.geofencing

import android.app.PendingIntent
import android.content.Context
import co.brimevio.plus.hms.geofence.GeofenceException
import co.brimevio.plus.hms.services.HmsAvailability
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay
import com.huawei.hms.location.LocationServices
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class GeofenceManager @Inject constructor(
        val context: Context,
        val geofencePendingIntent: PendingIntent
) {
    val geofencingClient by lazy { LocationServices.getGeofenceService(context) }
    // Receives the ids of triggered geofences
    val geofenceIdRelay: PublishRelay<String> = PublishRelay.create()
    /**
     * Typed as Observable so callers see the subscribe side of the relay rather than accept.
     */
    val geofenceIds: Observable<String> = geofenceIdRelay

    fun removeGeofence(geofenceId: String): Single<Boolean> {
        if (!HmsAvailability.isHuaweiAvailable(context)) return Single.just(false)
        return try {
            Single.create<Boolean> {
                geofencingClient.deleteGeofenceList(listOf(geofenceId))?.apply {
                    addOnSuccessListener { _ ->
                        Plog.info(
                                "HMS",
                                "Geofence has been unregistered",
                                "Id" to geofenceId)
                        it.onSuccess(true)
                    }
                    addOnFailureListener { e ->
                        it.tryOnError(GeofenceException("Removing geofence failed", e))
                    }
                    addOnCanceledListener {
                        it.onSuccess(false)
                    }
                }
            }.subscribeOn(cpuThread()).observeOn(cpuThread())
        } catch (e: Exception) {
            Single.error(GeofenceException("Error occurred while removing geofence", e))
        }
    }
}
