/*
 * Registers the geofences of one GeofencingRequest through the manager's geofencing client and
 * pending intent. Success emits true. Failure emits a GeofenceException whose message includes the
 * geofence message id and whose cause is the original error.
 */
package co.brimevio.plus.fcm.notification

import co.brimevio.plus.hms.geofence.GeofenceException
import co.brimevio.plus.messages.downstream.GeofenceMessage

import com.google.android.gms.location.GeofencingRequest

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class GeofenceSubscriber(private val holder: FcmGeofenceManager, private val request: GeofencingRequest, private val message: GeofenceMessage)
    : SingleOnSubscribe<Boolean> {

    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        val geofencingClient = holder.geofencingClient
        // The task starts at once, and both listeners are attached right after.
        val task = geofencingClient.addGeofences(request, holder.pendingIntent)
        task.addOnSuccessListener {
            emitter.onSuccess(true)
        }
        task.addOnFailureListener {ex ->
            val exception = GeofenceException("Adding or updating geofence failed - ${message.id}", ex)
            // tryOnError drops the error instead of sending it to the global handler when the
            // subscriber has already disposed.
            emitter.tryOnError(exception)
        }
    }
}
