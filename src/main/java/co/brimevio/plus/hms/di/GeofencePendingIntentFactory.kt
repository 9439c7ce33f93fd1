package co.brimevio.plus.hms.di

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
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
            // adding and removing geofences refer to one target.
            PendingIntent.getBroadcast(context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        return Preconditions.checkNotNull(geofencePendingIntent, "Cannot return null from a non-@Nullable @Provides method")
    }
}
