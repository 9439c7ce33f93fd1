/*
 * Starts a one-shot location request and returns the first location later pushed to the provider's
 * relay, repeating the request on each call.
 */
package co.brimevio.plus.hms.services

import android.location.Location
import co.brimevio.plus.utils.Time
import io.reactivex.Maybe
import java.util.concurrent.Callable

class RequestLocationCallable(
        val locationProvider: LocationProvider,
        val timeout: Time
): Callable<Maybe<Location>> {
    override fun call(): Maybe<Location> {
        // The request is started before the relay is subscribed to.
        locationProvider.requestLocation(timeout)
        return locationProvider.locationRelay.firstElement()
    }
}
