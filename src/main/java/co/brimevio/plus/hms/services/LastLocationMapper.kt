/*
 * Turns an availability flag into a last-location lookup, so an unavailable location gives an
 * empty Maybe without querying the provider.
 */
package co.brimevio.plus.hms.services

import android.location.Location
import io.reactivex.Maybe
import io.reactivex.functions.Function

class LastLocationMapper(
        val locationProvider: LocationProvider
): Function<Boolean, Maybe<Location>> {
    override fun apply(available: Boolean): Maybe<Location> =
            if (available) locationProvider.getLastLocation() else Maybe.empty()
}
