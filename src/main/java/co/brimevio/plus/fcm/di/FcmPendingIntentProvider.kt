package co.brimevio.plus.fcm.di

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import co.brimevio.plus.fcm.geofence.FcmGeofenceReceiver

import dagger.internal.Factory

import javax.inject.Provider

/**
 * Builds the broadcast target that geofence transitions are delivered to.
 */
class FcmPendingIntentProvider(private val module: FcmModule,
                               private val contextProvider: Provider<Context>): Factory<PendingIntent> {
    override fun get(): PendingIntent {
        val context = contextProvider.get()
        val intent = Intent(context, FcmGeofenceReceiver::class.java)
        // An explicit package keeps the broadcast inside this app.
        intent.`package` = context.packageName
        // Fixed request code 0 with FLAG_UPDATE_CURRENT means every call resolves to the same
        // PendingIntent. From Android 12 it must be marked mutable, so that location services can
        // fill in the triggered geofences.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
    }
}
