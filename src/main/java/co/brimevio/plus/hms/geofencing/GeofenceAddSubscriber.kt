/*
 * Turns an HMS geofence registration into an RxJava Single: subscribing submits the request with
 * the manager's pending intent, then emits true on success or a GeofenceException carrying the
 * message id on failure.
 */
package co.brimevio.plus.hms.geofencing

import co.brimevio.plus.hms.geofence.GeofenceException
import co.brimevio.plus.messages.downstream.GeofenceMessage
import com.huawei.hms.location.GeofenceRequest
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class GeofenceAddSubscriber(
        val manager: GeofenceManager,
        val request: GeofenceRequest,
        val message: GeofenceMessage
) : SingleOnSubscribe<Boolean> {
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        manager.geofencingClient.apply {
            // A null task leaves the emitter untouched, so the Single then never emits.
            createGeofenceList(request, manager.geofencePendingIntent)?.apply {
                addOnSuccessListener {
                    emitter.onSuccess(true)
                }
                addOnFailureListener { e ->
                    emitter.tryOnError(GeofenceException("Adding or updating geofence failed - " + message.id, e))
                }
            }
        }
    }
}
