/*
 * Supplies device location and geofencing through Huawei LocationKit, delegating location reads to
 * the LocationProvider and geofence bookkeeping and trigger events to the GeofenceManager.
 * getLocation ends empty rather than failing when HMS is missing, when the deadline passes or when
 * an error occurs. Geofence registration first checks availability and permission and drops
 * expired geofences. It then maps the message onto a Huawei Geofence and GeofenceRequest and
 * submits them through GeofenceAddSubscriber.
 */
package co.brimevio.plus.hms

import android.Manifest
import android.location.Location
import co.brimevio.plus.hms.geofencing.GeofenceAddSubscriber
import co.brimevio.plus.hms.geofencing.GeofenceManager
import co.brimevio.plus.hms.services.HmsAvailability
import co.brimevio.plus.hms.services.LastLocationMapper
import co.brimevio.plus.hms.services.LocationErrorLogger
import co.brimevio.plus.hms.services.LocationProvider
import co.brimevio.plus.hms.services.RequestLocationCallable
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.messaging.GeoProvider
import co.brimevio.plus.utils.PermissionChecker
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import com.huawei.hms.location.Geofence
import com.huawei.hms.location.GeofenceRequest
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Provider for device location and geofence services using Huawei's LocationKit API
 */
class HmsLocationHelper @Inject constructor(
        val locationKitUtils: LocationProvider,
        private val hmsGeofenceManager: GeofenceManager
) : GeoProvider {
    override val providerId: String = "hms"


    /**
     * Get last known location from the Huawei LocationKit API.
     */
    override fun getLastKnownLocation(): Maybe<Location> = locationKitUtils.getLastLocation()

    /**
     * Try to get an updated location from the Huawei LocationKit API with the specified
     * timeout. Will return an empty [Maybe] if the Huawei LocationKit API is not available
     * or the timeout is reached.
     */
    override fun getLocation(timeout: Time): Maybe<Location> {
        // Checked before the chain is built, so no LocationKit work starts when Huawei services
        // are absent.
        if (!HmsAvailability.isHuaweiAvailable(locationKitUtils.context)) return Maybe.empty()

        // The availability result feeds LastLocationMapper; if that yields nothing, switchIfEmpty
        // defers RequestLocationCallable, so a fresh request is made only on that path. The
        // timeout bounds the whole chain: with a 10-second Time, nothing emitted within 10000 ms
        // completes empty. Errors are logged and then turned into completion, so this chain never
        // errors.
        return locationKitUtils.isLocationAvailable()
                .subscribeOn(cpuThread())
                .observeOn(cpuThread())
                .flatMapMaybe(LastLocationMapper(locationKitUtils))
                .switchIfEmpty(Maybe.defer(RequestLocationCallable(locationKitUtils, timeout)))
                .timeout(timeout.toMillis(), TimeUnit.MILLISECONDS, cpuThread(), Maybe.empty())
                .doOnError(LocationErrorLogger.instance)
                .onErrorComplete()
    }

    /**
     * Returns if a last known location is available via Huawei LocationKit API
     */
    override fun isLastLocationAvailable(): Single<Boolean> {
        return locationKitUtils.isLocationAvailable()
    }

    /**
     * Returns an [Observable] emitting geofence ids when those geofences
     * registered via Huawei LocationKit API are triggered
     */
    override fun onGeofenceTriggered(): Observable<String> {
        return hmsGeofenceManager.geofenceIds
    }

    /**
     * Registers a geofence with Huawei LocationKit API
     */
    override fun registerGeofence(message: GeofenceMessage): Single<Boolean> {
        // Both precondition failures answer false instead of an error, and availability is checked
        // before permission.
        if (!HmsAvailability.isHuaweiAvailable(hmsGeofenceManager.context)) {
            Plog.warn.withTag("HMS").useLogCatLevel(LogLevel.DEBUG)
                    .message("Hms APIs are not available. Will not register the geofence").log()
            return Single.just(false)
        }

        if (!PermissionChecker.hasPermission(hmsGeofenceManager.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Plog.warn.withTag("HMS").useLogCatLevel(LogLevel.DEBUG)
                    .message("Unable to add geofence due to missing location permissions").log()
            return Single.just(false)
        }

        return try {
            // Milliseconds left until expiry, or null when the message has no expiration date; a
            // date 1000 ms in the past gives -1000.
            val validDuration = message.expirationDate?.let {
                (it.time - TimeUtils.nowMillis())
            }

            // A missing date counts as 0 and passes; only a negative remainder counts as expired,
            // so a date exactly at now is still registered with 0.
            if ((validDuration ?: 0L) < 0) {
                Plog.warn("HMS", "Attempted to register expired geofence, geofence will be removed")
                // The stale geofence is handed to the manager for removal, and the call reports
                // false without building a request.
                hmsGeofenceManager.removeGeofence(message.id).justDo("HMS")
                return Single.just(false)
            }

            // HMS conversion flags: 2 for exit, 5 for enter together with dwell
            val conversionCode = when {
                // Trigger 1 becomes 5 whether or not a positive dwell time is set; trigger 2 keeps
                // 2 and only warns about a dwell time; any other trigger falls back to 5.
                message.trigger == 1 && message.dwellTime != null &&
                        message.dwellTime!!.toMillis() > 0 -> 5

                message.trigger == 1 -> 5
                message.trigger == 2 -> {
                    if (message.dwellTime != null && message.dwellTime!!.toMillis() > 0)
                        Plog.warn("HMS", "Dwell times are not supported for geofences with `EXIT` triggers",
                                "Geofence" to message)

                    2
                }
                else -> {
                    Plog.warn("HMS", "Invalid trigger value received for geofence: " +
                            "${message.trigger}, using 'enter' trigger instead")
                    5
                }
            }

            // Build Geofence
            val geofenceBuilder = Geofence.Builder().apply {
                setUniqueId(message.id)
                setRoundArea(message.lat, message.long, message.radius)
                // With no expiration date, -1 is passed; otherwise the remaining milliseconds
                // computed above are used.
                setValidContinueTime(validDuration ?: -1L)
                setConversions(conversionCode)

                // A missing or negative responsiveness leaves the notification interval unset on
                // the builder.
                val responsiveness = message.responsiveness?.toMillis()
                if (responsiveness != null && responsiveness >= 0)
                    setNotificationInterval(responsiveness.toInt())

                // Only enter conversions get a dwell delay, which defaults to 0 when the message
                // has no dwell time.
                if (conversionCode == 5) {
                    setDwellDelayTime(message.dwellTime?.toMillis()?.toInt() ?: 0)
                }
            }
            val geofence = geofenceBuilder.build()

            // An explicit triggerOnInit wins; otherwise enter geofences (trigger 1) trigger on
            // initialisation and all others do not.
            val triggerOnInitialize = message.triggerOnInit ?: (message.trigger == 1)

            // Build geofence request
            val geofenceRequestBuilder = GeofenceRequest.Builder().apply {
                // Initial conversions are 5 only when initial triggering is wanted and the
                // conversion code is 5; an exit geofence with triggerOnInit true still gets 0.
                if (triggerOnInitialize) {
                    setInitConversions(if (conversionCode == 5)
                        5
                    else
                        0)
                } else {
                    setInitConversions(0)
                }
                createGeofence(geofence)
            }

            val request = geofenceRequestBuilder.build()

            // Send geofence request
            Single.create(GeofenceAddSubscriber(hmsGeofenceManager, request, message))
                    .subscribeOn(cpuThread())
                    .observeOn(cpuThread())
        } catch (e: Exception) {
            // Exceptions thrown while building the geofence or the request are returned as an
            // error Single instead of escaping to the caller.
            Single.error<Boolean>(e)
        }
    }

    /**
     * Unregisters a geofence from Huawei LocationKit API
     */
    override fun removeGeofence(id: String): Single<Boolean> {
        return hmsGeofenceManager.removeGeofence(id)
    }

    /**
     * Requests an updated location from Huawei's LocationKit API for
     * the specified timeout period.
     */
    override fun requestLocation(timeout: Time) {
        locationKitUtils.requestLocation(timeout)
    }

    override fun toString(): String {
        return "Huawei Geo Provider"
    }
}
