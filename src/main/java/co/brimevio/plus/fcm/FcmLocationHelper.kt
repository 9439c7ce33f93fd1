/*
 * Implements GeoProvider over Google Play services. Location calls go to FcmLocationTracker and
 * geofence calls to FcmGeofenceManager, whose context also serves the Play services and permission
 * checks. Geofences registered here carry the message id as their request id, and
 * FcmGeofenceReceiver pushes those ids back through the manager's relay, which onGeofenceTriggered
 * exposes.
 */
package co.brimevio.plus.fcm

import android.Manifest
import android.location.Location
import co.brimevio.plus.fcm.location.AvailabilityToLocationMapper
import co.brimevio.plus.fcm.location.ErrorLogConsumer
import co.brimevio.plus.fcm.location.FcmLocationTracker
import co.brimevio.plus.fcm.location.LocationRequestCallable
import co.brimevio.plus.fcm.location.isPlayAvailable
import co.brimevio.plus.fcm.notification.FailingCallable
import co.brimevio.plus.fcm.notification.FcmGeofenceManager
import co.brimevio.plus.fcm.notification.GeofenceSubscriber
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.messaging.GeoProvider
import co.brimevio.plus.utils.PermissionChecker
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Provider for device location and geofence services using Google Play services, as
 * HmsLocationHelper is for Huawei's LocationKit.
 */
class FcmLocationHelper @Inject constructor(
        private val tracker: FcmLocationTracker,
        private val geofences: FcmGeofenceManager
) : GeoProvider {
    override val providerId: String = "fcm"

    override fun getLastKnownLocation(): Maybe<Location> = tracker.getLastKnownLocation()

    /**
     * The last known location when one is available, else a fresh one; empty past the timeout or
     * on an error, which is logged.
     */
    override fun getLocation(timeout: Time): Maybe<Location> {
        // Without Play services the call ends empty at once, without reaching the tracker.
        if (!geofences.context.isPlayAvailable()) return Maybe.empty()
        // The deferred fresh request starts only when the availability step yields no location.
        // The timeout spans both steps and ends empty rather than with an error.
        return tracker.getLocationAvailability()
                .subscribeOn(cpuThread())
                .flatMapMaybe(AvailabilityToLocationMapper(tracker))
                .switchIfEmpty(Maybe.defer(LocationRequestCallable(tracker, timeout)))
                .timeout(timeout.toMillis(), TimeUnit.MILLISECONDS, cpuThread(), Maybe.empty())
                .doOnError(ErrorLogConsumer.LOG_ERROR)
                .onErrorComplete()
    }

    override fun isLastLocationAvailable(): Single<Boolean> = tracker.getLocationAvailability()

    override fun requestLocation(timeout: Time) = tracker.requestLocationUpdate(timeout)

    override fun onGeofenceTriggered(): Observable<String> = geofences.geofenceIdRelay

    /**
     * Registers an enter (1, or dwell when a dwell time is given) or exit (2) geofence; false
     * without Play services or the fine location permission, and for an expired one, which is
     * removed.
     */
    override fun registerGeofence(message: GeofenceMessage): Single<Boolean> {
        // Both checks run before any geofence is built, so a missing permission never reaches the
        // geofencing API.
        if (!geofences.context.isPlayAvailable() ||
                !PermissionChecker.hasPermission(geofences.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Plog.warn("FCM", "Will not register the geofence: Play services or the location permission is missing")
            return Single.just(false)
        }
        return try {
            // Milliseconds left until expiry, or null when there is no expiration date; an expiry
            // 5000 ms away gives 5000, and one 5000 ms past gives -5000.
            val validDuration = message.expirationDate?.let { it.time - TimeUtils.nowMillis() }
            // A null duration counts as 0 and passes, and the geofence is then built with
            // NEVER_EXPIRE.
            if ((validDuration ?: 0L) < 0) {
                Plog.warn("FCM", "Attempted to register expired geofence, geofence will be removed")
                geofences.removeGeofence(message.id).justDo("FCM")
                return Single.just(false)
            }
            val dwell = message.dwellTime?.toMillis() ?: 0L
            // Exit is checked first, so trigger 2 with a dwell time is still an exit. A dwell of
            // 30 s on any other trigger gives a dwell transition with a 30000 ms loitering delay.
            val transition = when {
                message.trigger == 2 -> Geofence.GEOFENCE_TRANSITION_EXIT
                dwell > 0 -> Geofence.GEOFENCE_TRANSITION_DWELL
                else -> Geofence.GEOFENCE_TRANSITION_ENTER
            }
            val geofence = Geofence.Builder()
                    .setRequestId(message.id)
                    .setCircularRegion(message.lat, message.long, message.radius)
                    .setExpirationDuration(validDuration ?: Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(transition)
                    .setLoiteringDelay(dwell.toInt())
                    .build()
            // Without an explicit triggerOnInit, only trigger 1 fires on init.
            val triggerOnInit = message.triggerOnInit ?: (message.trigger == 1)
            // An initial trigger is set only for enter or dwell transitions; exit geofences and
            // those not triggering on init get 0.
            val request = GeofencingRequest.Builder()
                    .setInitialTrigger(if (triggerOnInit && transition != Geofence.GEOFENCE_TRANSITION_EXIT) transition else 0)
                    .addGeofence(geofence)
                    .build()
            // Registration happens only when the Single is subscribed, and then on cpuThread.
            Single.create(GeofenceSubscriber(geofences, request, message)).subscribeOn(cpuThread())
        } catch (e: Exception) {
            // Any exception thrown while building the geofence or the request is returned as a
            // failing Single instead of being thrown to the caller.
            Single.fromCallable(FailingCallable<Boolean>(e))
        }
    }

    override fun removeGeofence(id: String): Single<Boolean> = geofences.removeGeofence(id)

    override fun toString(): String = "Google Geo Provider"
}
