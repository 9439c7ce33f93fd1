/*
 * Receives geofence broadcasts from HMS location services and handles them on the cpuThread
 * executor: it looks up the HMS component, parses GeofenceData from the intent and pushes each
 * triggered geofence's unique id into GeofenceManager's relay, logging every failure instead of
 * rethrowing it.
 */
package co.brimevio.plus.hms.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.brimevio.plus.hms.di.HmsComponent
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import com.huawei.hms.location.GeofenceData

class HmsGeofenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            Plog.warn.useLogCatLevel(LogLevel.DEBUG)
                    .withTag("HMS")
                    .message("Null intent was received in Geofence")
                    .log()

            return
        }

        // The outer catch only sees errors from handing the block to cpuThread; errors inside the
        // block go to the inner handler.
        try {
            cpuThread {
                try {
                    Plog.info.useLogCatLevel(LogLevel.DEBUG)
                            .withTag("HMS")
                            .message("Geofence received")
                            .log()
                    // Without a registered HMS component the exception is logged by the inner
                    // catch and no ids are published.
                    val hmsComponent = BrimevioInternals.getComponent(HmsComponent::class.java)
                            ?: throw ComponentNotAvailableException("fcm")
                    val geofenceData = GeofenceData.getDataFromIntent(intent)

                    // A failure result carries only an error code, so it is logged and the block
                    // returns without touching the relay.
                    if (geofenceData.isFailure) {
                        Plog.warn("HMS", "Error received in geofence service: ${geofenceData.errorCode}")
                        return@cpuThread
                    }

                    // Publish the id of every triggered geofence
                    geofenceData.convertingGeofenceList.forEach {
                        hmsComponent.geofenceManager().geofenceIdRelay.accept(it.uniqueId)
                    }
                } catch (e: Exception) {
                    Plog.error("HMS", e)
                }
            }
        } catch (e: Throwable) {
            Plog.error("HMS", e)
        }
    }
}
