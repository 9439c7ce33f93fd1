/*
 * Gathers device location from every geo provider registered in the courier lounge, but only when
 * a location permission is granted and the app manifest enables collection. Each query fans out to
 * all providers, applies a per-provider timeout on the io scheduler, and turns a provider's
 * failure or timeout into "no result" for that provider. The remaining results are then merged
 * into either the newest fix by time or whether any provider has a last location. Update requests
 * are sent to each provider in turn, and any failures are logged and skipped.
 */
package co.brimevio.plus.utils

import android.content.Context
import android.location.Location
import co.brimevio.plus.AppManifest
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import java.util.concurrent.TimeUnit

class GeoUtils @Inject constructor(
        private val context: Context,
        private val courierLounge: CourierLounge,
        private val appManifest: AppManifest
) {

    /**
     * Either the coarse or the fine permission is enough, but the manifest flag must also be on.
     * Each query method checks this first, while requestLocationUpdates does not.
     */
    private fun allowedToCollectLocation() =
            (PermissionChecker.hasPermission(context, PermissionChecker.ACCESS_COARSE_LOCATION) ||
                    PermissionChecker.hasPermission(context, PermissionChecker.ACCESS_FINE_LOCATION))
                    && appManifest.locationCollectionEnabled

    /**
     * Gets last known locations from all registered geo providers. Then emits { the location with
     * the highest time } as a [Maybe] source.
     */
    fun getLastKnownLocation(): Maybe<Location> {
        if (!allowedToCollectLocation()) {
            Plog.trace("Location", "Location collection is either disabled or denied. So, No last location")
            return Maybe.empty()
        }

        // A provider that errors or takes longer than 5 seconds completes empty instead of failing
        // the chain, so the other providers' fixes still reach the list.
        return Observable.fromIterable(courierLounge.geoProviders)
                .flatMapMaybe { geo ->
                    geo.getLastKnownLocation()
                            .timeout(5, TimeUnit.SECONDS, ioThread())
                            .onErrorComplete()
                }
                .toList()
                .onErrorReturnItem(listOf())
                .flatMapMaybe { list: List<Location> ->
                    Maybe.create<Location> { emitter ->
                        val newest = list.maxByOrNull { it.time }
                        // maxByOrNull returns null only for an empty list, meaning no provider produced
                        // a location; the Maybe then completes empty rather than erroring.
                        if (newest != null) {
                            // For example, fixes with times 1000 and 2500 yield the 2500 one.
                            emitter.onSuccess(newest)
                        } else {
                            emitter.onComplete()
                        }
                    }
                }
    }

    /**
     * Gets location from all registered geo providers. Then emits { the location with the
     * highest time } as a [Maybe] source.
     */
    fun getLocation(timeout: Time = seconds(10)): Maybe<Location> {
        if (!allowedToCollectLocation()) {
            Plog.trace("Location", "Location collection is either disabled or denied. No location provided")
            return Maybe.empty()
        }

        // The caller's timeout is both passed to the provider and enforced outside it, so a
        // provider that ignores it is still cut off at that limit.
        return Observable.fromIterable(courierLounge.geoProviders)
                .flatMapMaybe { geo ->
                    geo.getLocation(timeout)
                            .timeout(timeout.time, timeout.timeUnit, ioThread())
                            .onErrorComplete()
                }
                .toList()
                .onErrorReturnItem(listOf())
                .flatMapMaybe { list: List<Location> ->
                    Maybe.create<Location> { emitter ->
                        val newest = list.maxByOrNull { it.time }
                        // Same rule as above: an empty list, from no providers or none answering,
                        // completes without a value.
                        if (newest != null) {
                            emitter.onSuccess(newest)
                        } else {
                            emitter.onComplete()
                        }
                    }
                }
    }

    fun isLastLocationAvailable(): Single<Boolean> {
        if (!allowedToCollectLocation()) {
            Plog.trace("Location", "Location collection is either disabled or denied. Last location unavailable")
            return Single.just(false)
        }

        // Each provider's answer becomes false on error or after 10 seconds. any() emits true at
        // the first true, and otherwise emits false once every provider has answered, which
        // includes the case of having no providers.
        return Observable.fromIterable(courierLounge.geoProviders)
                .flatMapSingle { it.isLastLocationAvailable()
                        .timeout(10, TimeUnit.SECONDS, ioThread())
                        .onErrorReturnItem(false)
                }
                .any { x -> x }
    }

    /**
     * Requests location updates from all registered geo providers
     */
    fun requestLocationUpdates(timeout: Time) {
        Plog.trace("Location", "Requesting location update")
        // Runs on the calling thread. Each provider's exception is caught separately, so the rest
        // are still asked, and the failure is logged as a warning that shows at DEBUG level in
        // logcat.
        courierLounge.geoProviders.forEach {
            try {
                it.requestLocation(timeout)
            } catch (e: Exception) {
                Plog.warn
                        .withTag("Location")
                        .message("Failed to update location")
                        .useLogCatLevel(LogLevel.DEBUG)
                        .withData("Provider", it)
                        .log()
            }
        }
    }
}
