package co.brimevio.plus.hms.di

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import co.brimevio.plus.hms.geofence.HmsGeofenceReceiver
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class GeofencePendingIntentFactory(val module: HmsLocationModule, val contextProvider: Provider<Context>) : Factory<PendingIntent?> {

    override fun get(): PendingIntent {
        val context = contextProvider.get()
        val geofencePendingIntent = Intent(context, HmsGeofenceReceiver::class.java).apply {
            // Setting the package keeps the broadcast inside this app.
            `package` = context.packageName
            action = "co.brimevio.plus.hms.ACTION_PROCESS_LOCATION"
        }.let {
            // Request code 1 with FLAG_UPDATE_CURRENT returns the same PendingIntent each time, so
            // adding and removing geofences refer to one target. From Android 12 it must be marked
            // mutable, so that location services can fill in the triggered geofences.
            PendingIntent.getBroadcast(context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT or
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        }
        return Preconditions.checkNotNull(geofencePendingIntent, "Cannot return null from a non-@Nullable @Provides method")
    }
}
