/*
 * Starts a single location request on the tracker and returns a Maybe of the next location pushed
 * to its relay.
 */
package co.brimevio.plus.fcm.location

import android.location.Location

import co.brimevio.plus.utils.Time

import io.reactivex.Maybe

import java.util.concurrent.Callable

class LocationRequestCallable(private val provider: FcmLocationTracker,
                              private val timeout: Time) : Callable<Maybe<Location>> {
    override fun call(): Maybe<Location> {
        provider.requestLocationUpdate(timeout)
        // The relay never completes, so this Maybe stays pending if no fix arrives.
        return provider.locationRelay.firstElement()
    }
}
