/*
 * Takes geofence broadcasts from Play services and leaves the intent work to cpuThread. It pushes
 * each triggering geofence's request id into the FCM component's geofenceIdRelay, which
 * FcmLocationHelper.onGeofenceTriggered exposes.
 */
package co.brimevio.plus.fcm.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.brimevio.plus.fcm.di.FcmComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import com.google.android.gms.location.GeofencingEvent

/**
 * Receives Play services' geofence transitions and hands on the ids of the triggered geofences.
 */
class FcmGeofenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        cpuThread {
            try {
                // A missing FCM component throws here and ends in the catch below, so no id is
                // emitted.
                val component = BrimevioInternals.getComponent(FcmComponent::class.java)
                        ?: throw ComponentNotAvailableException("fcm")
                val event = GeofencingEvent.fromIntent(intent)
                // An error event is logged and dropped, with no ids pushed.
                if (event.hasError()) {
                    Plog.warn("FCM", "Error received in geofence service")
                    return@cpuThread
                }
                event.triggeringGeofences.forEach {
                    component.getFcmGeofenceManager().geofenceIdRelay.accept(it.requestId)
                }
            } catch (e: Exception) {
                Plog.error("FCM", e)
            }
        }
    }
}
