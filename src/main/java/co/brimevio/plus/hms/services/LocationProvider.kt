/*
 * Wraps the HMS fused location client in Rx types. Last-location and availability queries turn HMS
 * tasks into a Maybe or Single through the listener classes, and both answer at once with empty or
 * false when HMS is missing. For live updates this object is itself the callback: requestLocation
 * asks HMS for a single update, and onLocationResult pushes what arrives into locationRelay for
 * subscribers such as RequestLocationCallable.
 */
package co.brimevio.plus.hms.services

import android.content.Context
import android.location.Location
import android.os.Looper
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.PublishRelay
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import javax.inject.Inject

class LocationProvider @Inject constructor(
        val context: Context,
        val fusedLocationClient: FusedLocationProviderClient
) : LocationCallback() {
    /**
     * onLocationResult pushes every location it receives into this relay; because it is a var,
     * replacing it leaves existing subscribers cut off from later locations.
     */
    var locationRelay: PublishRelay<Location> = PublishRelay.create()

    /**
     * The HMS check runs when this method is called, not when the Maybe is subscribed.
     */
    fun getLastLocation(): Maybe<Location> =
            if (isHuaweiAvailable(context)) {
                // The task result reaches the emitter only through the two listener classes.
                Maybe.create { emitter: MaybeEmitter<Location> ->
                    fusedLocationClient.lastLocation
                            .addOnSuccessListener(LastLocationSuccessListener(emitter))
                            .addOnFailureListener(LastLocationFailureListener(emitter))
                }
            } else {
                Maybe.empty()
            }

    fun isLocationAvailable(): Single<Boolean> =
            if (isHuaweiAvailable(context)) {
                Single.create { emitter: SingleEmitter<Boolean> ->
                    fusedLocationClient.locationAvailability
                            .addOnSuccessListener(AvailabilitySuccessListener(emitter))
                            .addOnFailureListener(AvailabilityFailureListener(emitter))
                }
            } else {
                // Without HMS the answer is false at once, so LastLocationMapper then gives an
                // empty Maybe.
                Single.just(false)
            }

    /**
     * HMS calls this on the main looper given in requestLocation; the work is handed to cpuThread,
     * and a null result or one with no last location emits nothing.
     */
    override fun onLocationResult(result: LocationResult?) {
        cpuThread {
            result?.lastLocation?.let { location ->
                Plog.debug("HMS", "New location received ${System.currentTimeMillis()}",
                        "Lat" to location.latitude,
                        "Long" to location.longitude)
                locationRelay.accept(location)
            }
        }
    }

    /**
     * When HMS is missing, nothing is requested, so relay subscribers get nothing from this call.
     */
    fun requestLocation(timeout: Time) {
        if (isHuaweiAvailable(context)) {
            val locationRequest = LocationRequest.create().apply {
                // Intervals are in milliseconds, but with numUpdates set to 1 only the first
                // update is ever delivered.
                interval = 10000
                fastestInterval = 2000
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                numUpdates = 1
                // The request lapses after the timeout, so no location may arrive at all.
                setExpirationDuration(timeout.toMillis())
            }
            fusedLocationClient.requestLocationUpdates(
                    locationRequest, this, Looper.getMainLooper()
            )
        }
    }
}
