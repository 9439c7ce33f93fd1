/*
 * Wraps the fused location client in RxJava types. There are two one-shot queries, for the cached
 * last location and for availability. requestLocationUpdate registers this object as the update
 * callback. Each fix then arrives in onLocationResult and is pushed to locationRelay on the CPU
 * thread. A caller waiting for a fresh fix must subscribe to the relay, as LocationRequestCallable
 * does. The relay does not replay, so an earlier fix is lost to late subscribers. Without Play
 * services every method gives an empty result, false, or does nothing.
 */
package co.brimevio.plus.fcm.location

import android.content.Context
import android.location.Location
import android.os.Looper

import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

import io.reactivex.Maybe
import io.reactivex.Single

import javax.inject.Inject

class FcmLocationTracker @Inject constructor(private val context: Context,
                          private val fusedClient: FusedLocationProviderClient) : LocationCallback() {

    /**
     * PublishRelay passes each location only to current subscribers and never terminates. Since it
     * is a var, replacing it cuts off existing subscribers.
     */
    var locationRelay: PublishRelay<Location> = PublishRelay.create()

    fun getLastKnownLocation(): Maybe<Location> {
        if (!context.isPlayAvailable()) return Maybe.empty()
        return Maybe.create { emitter ->
            fusedClient.lastLocation
                    .addOnSuccessListener {
                        Plog.trace("FCM",
                                "Last known location retrieved",
                                "Location" to it?.run { "$latitude $longitude"},
                                "Time" to it?.time)
                        // A null location means the client has no cached fix, so the Maybe
                        // completes empty.
                        if (it == null) emitter.onComplete()
                        else emitter.onSuccess(it)
                    }.addOnFailureListener {
                        // tryOnError keeps a failure that arrives after disposal away from the
                        // global error handler.
                        emitter.tryOnError(it)
                    }
        }
    }

    fun getLocationAvailability(): Single<Boolean> {
        if (!context.isPlayAvailable()) return Single.just(false)
        return Single.create<Boolean> { emitter ->
            fusedClient.locationAvailability
                    .addOnSuccessListener {
                        // The flag reflects the client's availability report.
                        emitter.onSuccess(it.isLocationAvailable)
                    }.addOnFailureListener {
                        emitter.tryOnError(it)
                    }
        }
    }

    override fun onLocationResult(locationResult: LocationResult) {
        cpuThread {
            // A result may carry no location. In that case nothing is emitted.
            val location = locationResult.lastLocation
                    ?: return@cpuThread

            val currentTime = System.currentTimeMillis()
            Plog.debug("FCM",
                    "New location received $currentTime",
                    "Lat" to location.latitude,
                    "Long" to location.longitude)

            // Subscribers get the fix on the CPU thread, not on the main looper that delivered the
            // callback.
            locationRelay.accept(location)
        }

    }

    fun requestLocationUpdate(timeout: Time) {
        if (!context.isPlayAvailable()) return
        val request = LocationRequest.create().apply {
            // Updates are wanted every 10,000 ms and accepted as often as every 2,000 ms.
            interval = 10 * 1000                                // 10 seconds (ms)
            fastestInterval = 2000                              // 2 seconds (ms)
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            // With one update and an expiration set, the request ends after the first fix or after
            // the timeout. For a 30 s Time this is 30,000 ms. On expiry nothing is pushed to the
            // relay.
            numUpdates = 1
            expirationDuration = timeout.toMillis()
        }

        // Callbacks run on the main looper, which is why onLocationResult moves its work to
        // cpuThread.
        fusedClient.requestLocationUpdates(request, this, Looper.getMainLooper())
    }

}
