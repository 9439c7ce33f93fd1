/*
 * Checks the HMS location helper under Robolectric: last-known and fresh locations, the case
 * without HMS Core installed, and geofence registration, expiry and triggering. Each test starts
 * the SDK through startWithHms and reaches the helper through the HMS component. Fixes come from
 * simulateLocation, and geofences are observed through GeofenceService's map of registered
 * entries.
 */
package co.brimevio.plus.hms

import android.app.PendingIntent
import co.brimevio.plus.awaitUntil
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.simulateLocation
import co.brimevio.plus.utils.millis
import co.brimevio.plus.utils.seconds
import com.huawei.hms.location.GeofenceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HmsLocationTest {
    @Test
    fun lastKnownFreshAndAvailableLocations() {
        val (_, hms) = startWithHms()
        val geo = hms.hmsLocationHelper()
        // Before any fix is simulated, nothing is reported as available, and a request limited to
        // 300 ms yields null.
        assertFalse(geo.isLastLocationAvailable().blockingGet())
        assertNull(geo.getLocation(millis(300)).blockingGet())

        val fresh = geo.getLocation(seconds(5)).test()
        // Simulating on every poll keeps supplying fixes until the subscribed request takes one,
        // so the request's timing does not matter.
        awaitUntil {
            simulateLocation(35.7, 51.4)
            fresh.valueCount() == 1
        }
        assertEquals(35.7, fresh.values()[0].latitude, 0.0)

        // Once a fix exists, both the last known location and a new request return its latitude.
        val known = simulateLocation(35.8, 51.5)
        assertTrue(geo.isLastLocationAvailable().blockingGet())
        assertEquals(known.latitude, geo.getLastKnownLocation().blockingGet()!!.latitude, 0.0)
        assertEquals(known.latitude, geo.getLocation(seconds(5)).blockingGet()!!.latitude, 0.0)
    }

    @Test
    fun withoutHmsThereIsNoLocation() {
        val (_, hms) = startWithHms(installed = false)
        simulateLocation(35.7, 51.4)
        assertNull(hms.hmsLocationHelper().getLastKnownLocation().blockingGet())
        assertFalse(hms.hmsLocationHelper().isLastLocationAvailable().blockingGet())
    }

    @Test
    fun geofencesAreRegisteredRemovedAndTriggered() {
        val (core, hms) = startWithHms()
        val geo = hms.hmsLocationHelper()
        val registered = GeofenceService.registeredGeofences()
        // Trigger 1 with a 30 s dwell time is registered with conversions 5 and a dwell delay of
        // 30000 ms. Trigger 2 is registered with conversions 2.
        assertTrue(geo.registerGeofence(GeofenceMessage("enter", 35.7, 51.4, 100f, 1, dwellTime = seconds(30))).blockingGet())
        assertTrue(geo.registerGeofence(GeofenceMessage("exit", 35.7, 51.4, 100f, 2)).blockingGet())
        assertEquals(5, registered["enter"]!!.conversions)
        assertEquals(30000, registered["enter"]!!.dwellDelayTime)
        assertEquals(2, registered["exit"]!!.conversions)
        // From Android 12 a geofence target must be mutable, so that the host can fill it in.
        assertEquals(PendingIntent.FLAG_MUTABLE, shadowOf(hms.pendingIntent.get()).flags and PendingIntent.FLAG_MUTABLE)

        // Registered again as expired, a geofence is refused and removed from the host.
        val expired = GeofenceMessage("exit", 35.7, 51.4, 100f, 2, expirationDate = Date(System.currentTimeMillis() - 1000))
        assertFalse(geo.registerGeofence(expired).blockingGet())
        // The removal is awaited by polling, because it reaches the host after the refusal has
        // been returned.
        awaitUntil { !registered.containsKey("exit") }

        // Subscribing before the simulated conversion ensures the emitted id is not missed.
        val triggered = geo.onGeofenceTriggered().test()
        GeofenceService.convert(core.context(), "enter")
        awaitUntil { triggered.values() == listOf("enter") }
    }
}
