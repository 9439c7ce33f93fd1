package co.brimevio.plus.messaging

import android.location.Location
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.utils.Time
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A push service's location and geofence provider, registered in the [CourierLounge].
 */
interface GeoProvider {
    val providerId: String

    fun getLastKnownLocation(): Maybe<Location>

    /**
     * timeout bounds the wait; Maybe lets the result be empty rather than an error.
     */
    fun getLocation(timeout: Time): Maybe<Location>

    fun isLastLocationAvailable(): Single<Boolean>

    fun requestLocation(timeout: Time)

    /** Emits the id of each registered geofence that is triggered. */
    fun onGeofenceTriggered(): Observable<String>

    fun registerGeofence(message: GeofenceMessage): Single<Boolean>

    fun removeGeofence(id: String): Single<Boolean>
}
