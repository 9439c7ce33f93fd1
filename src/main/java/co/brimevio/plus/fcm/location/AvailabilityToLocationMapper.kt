/*
 * Turns a location-availability flag into a lookup of the tracker's last known location, or into
 * an empty Maybe when the flag is false.
 */
package co.brimevio.plus.fcm.location

import android.location.Location

import io.reactivex.Maybe
import io.reactivex.functions.Function

class AvailabilityToLocationMapper(private val locationProvider: FcmLocationTracker) : Function<Boolean, Maybe<Location>> {
    override fun apply(available: Boolean): Maybe<Location> {
        return if (available) locationProvider.getLastKnownLocation() else Maybe.empty()
    }
}
