/*
 * Tests GeoUtils across several location providers. A stub provider with one old, fixed location
 * is placed ahead of those started with the SDK. The tests expect the later of the known fixes to
 * win, and expect a provider that throws on update requests not to stop the HMS provider from
 * getting one. They also expect no location when manifest meta-data turns collection off or when
 * both location permissions are denied.
 */
package co.brimevio.plus

import android.location.Location
import co.brimevio.plus.hms.di.HmsComponentImpl
import co.brimevio.plus.hms.startWithHms
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.messaging.GeoProvider
import co.brimevio.plus.utils.GeoUtils
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.seconds
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeoUtilsTest {
    /** A second geo provider that knows one location and fails to request updates. */
    private class OtherProvider(val location: Location?) : GeoProvider {
        /**
         * Every query answers from the one fixed location, and requestLocation throws when called
         * rather than returning a failing stream.
         */
        override val providerId = "other"
        override fun getLastKnownLocation() = Maybe.fromCallable<Location> { location }
        override fun getLocation(timeout: Time) = getLastKnownLocation()
        override fun isLastLocationAvailable() = Single.just(location != null)
        override fun requestLocation(timeout: Time) = throw IllegalStateException("no updates")
        override fun onGeofenceTriggered() = Observable.empty<String>()
        override fun registerGeofence(message: GeofenceMessage) = Single.just(false)
        override fun removeGeofence(id: String) = Single.just(false)
    }

    private lateinit var hms: HmsComponentImpl

    /**
     * Each call starts a new SDK through startWithHms with the given meta-data and keeps the HMS
     * component so its location relay can be watched.
     */
    private fun geoUtils(vararg metaData: Pair<String, String>): GeoUtils {
        val (core, hms) = startWithHms(true, *metaData)
        this.hms = hms
        // Index 0 puts the stub ahead of the started providers; its time of 1000 ms since the
        // epoch is older than any simulated fix, which defaults to now.
        core.courierLounge().geoProviders.add(0, OtherProvider(Location("other").apply { latitude = 1.0; time = 1000 }))
        return GeoUtils(core.context(), core.courierLounge(), core.appManifest())
    }

    @Test
    fun newestLocationAcrossProviders() {
        val geo = geoUtils()
        // Before any GPS fix only the stub knows a location, so its latitude of 1.0 comes back.
        assertEquals(1.0, geo.getLastKnownLocation().blockingGet()!!.latitude, 0.0)
        assertTrue(geo.isLastLocationAvailable().blockingGet())
        simulateLocation(35.7, 51.4)
        // The GPS fix carries the current time, which is later than the stub's 1000, so 35.7
        // replaces 1.0.
        assertEquals(35.7, geo.getLastKnownLocation().blockingGet()!!.latitude, 0.0)
        assertEquals(35.7, geo.getLocation(seconds(5)).blockingGet()!!.latitude, 0.0)

        // The other provider fails to request updates; HMS still gets its request.
        val updates = hms.locationProvider.get().locationRelay.test()
        geo.requestLocationUpdates(seconds(5))
        // A new fix is simulated on each poll, so one arrives after the HMS update request is
        // listening, whenever that happens.
        awaitUntil {
            simulateLocation(36.0, 51.4)
            updates.valueCount() > 0
        }
    }

    @Test
    fun noLocationWhenCollectionIsOffOrDenied() {
        // With location collection turned off in meta-data, even a known GPS fix gives no location
        // and no availability.
        val off = geoUtils("brimevio_location_collection" to "false")
        simulateLocation(35.7, 51.4)
        assertNull(off.getLastKnownLocation().blockingGet())
        assertFalse(off.isLastLocationAvailable().blockingGet())

        val denied = geoUtils()
        // Denying both location permissions after start is enough for getLocation to give nothing
        // within one second.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        assertNull(denied.getLocation(seconds(1)).blockingGet())
    }
}
