/*
 * Starts the SDK with an FCM sender id in meta-data and the location permissions granted,
 * optionally without the services package named by GoogleApiAvailability, and checks the FCM
 * module end to end. It covers token fetch and revalidation, the installation id on the first
 * parcel and behaviour without the services package. It also covers which received messages are
 * accepted, how a parcel's send outcome is reported, and location and geofence handling. Outgoing
 * messages are read from FirebaseMessaging's sentMessages and geofences from GeofencingClient's
 * registered map.
 */
package co.brimevio.plus.fcm

import android.app.PendingIntent
import co.brimevio.plus.Brimevio
import co.brimevio.plus.assertFailureIsLogged
import co.brimevio.plus.awaitUntil
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.fcm.di.FcmComponent
import co.brimevio.plus.fcm.di.FcmComponentImpl
import co.brimevio.plus.grantLocationPermission
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.installPackage
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messages.downstream.GeofenceMessage
import co.brimevio.plus.messaging.ParcelTooBigException
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.setManifestMetaData
import co.brimevio.plus.simulateLocation
import co.brimevio.plus.startSdk
import co.brimevio.plus.utils.seconds
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.SendException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FcmTest {
    private lateinit var core: CoreComponent

    /**
     * The package, meta-data and permission are set before startSdk so they are in place when the
     * SDK starts.
     */
    private fun start(installed: Boolean = true): FcmComponentImpl {
        if (installed) installPackage(GoogleApiAvailability.SERVICES_PACKAGE)
        setManifestMetaData("brimevio_fcm_sender_id" to "4711")
        grantLocationPermission()
        core = startSdk()
        return BrimevioInternals.getComponent(FcmComponent::class.java) as FcmComponentImpl
    }

    @Test
    fun tokenAndRevalidation() {
        val fcm = start()
        val store = fcm.tokenStore.get()
        // The test waits for the token store to reach NEW_REGISTRATION before asking for a token.
        awaitUntil { store.registrationState == RegistrationState.NEW_REGISTRATION }
        val api = BrimevioInternals.getApi(BrimevioFCM::class.java)!!
        val received = mutableListOf<String>()
        api.getToken(object : Brimevio.DataCallback {
            override fun onComplete(data: String) { received += data }
        })
        awaitUntil { received.isNotEmpty() }
        // The blocking getToken gives the same token that the callback delivered.
        assertEquals(received.single(), api.getToken())

        assertEquals(RegistrationState.NEW_REGISTRATION, store.revalidateRegistrationState().blockingGet())
        // After the token is deleted, revalidation still answers NEW_REGISTRATION, and getToken
        // then gives a different token.
        FirebaseMessaging.getInstance().deleteToken()
        assertEquals(RegistrationState.NEW_REGISTRATION, store.revalidateRegistrationState().blockingGet())
        assertNotEquals(received.single(), api.getToken())
    }

    @Test
    fun theFirstParcelCarriesTheInstallationId() {
        // The list is cleared before the SDK starts, so sent.first() is the first parcel of this
        // run.
        val sent = FirebaseMessaging.getInstance().sentMessages.apply { clear() }
        start()
        core.postOffice().sendMessage(ImpressionMessage("p1", 1))
        awaitUntil { sent.isNotEmpty() }
        // The parcel's JSON sits under the data key parcel, and its instance_id is expected to
        // equal the installation id Firebase issued.
        val parcel = core.moshi().adapter(Map::class.java).fromJson(sent.first().data.getValue("parcel"))!!
        var issued = ""
        // issued stays empty unless the success listener has run by the time of the assertion.
        FirebaseInstallations.getInstance().id.addOnSuccessListener { issued = it }
        assertEquals(issued, parcel["instance_id"])
    }

    @Test
    fun withoutPlayServicesFirebaseIsUnavailableAndAFailedTokenFetchIsLogged() {
        val fcm = start(installed = false)
        // Without the services package the store reports UNAVAILABLE and no send courier is set.
        assertEquals(RegistrationState.UNAVAILABLE, fcm.tokenStore.get().revalidateRegistrationState().blockingGet())
        assertNull(core.courierLounge().sendCourier)
        // A token request then has to fail by logging under FCM, with no error left undelivered to
        // RxJava.
        assertFailureIsLogged("FCM", "Could not obtain token") { BrimevioInternals.getApi(BrimevioFCM::class.java)!!.getToken(it) }
    }

    @Test
    fun brimevioMessagesReachTheirMailboxesAndOthersAreRefused() {
        val fcm = start()
        val handler = BrimevioInternals.getApi(BrimevioFCM::class.java)!!.fcmHandler
        // Builds a data message whose courier field is the given value; the entry under key 40 is
        // a message JSON with the id p-<courier>.
        fun received(courier: String) = RemoteMessage.Builder("app").setMessageId("1").setData(mapOf("courier" to courier,
                "40" to """{"message_id": "p-$courier", "type": "fullscreen_html", "condition": {"event": "e"}}""")).build()
        // onMessageReceived returns true for the first courier value and false for the other, and
        // only the accepted message's id reaches the in-app handler's piams.
        assertTrue(handler.onMessageReceived(received("brimevio")))
        assertFalse(handler.onMessageReceived(received("other")))
        val piams = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!.messageHandler().piams
        awaitUntil { piams.keys == setOf("p-brimevio") }
        // getFcmHandler returns the same handler that the public API exposes.
        assertTrue(fcm.getFcmHandler() === handler)
    }

    @Test
    fun courierSendsParcelsAndHearsTheirOutcome() {
        val fcm = start()
        val handler = fcm.getFcmHandler()
        // Sends one impression parcel through the courier and returns its id together with an
        // observer of the send's outcome.
        fun send(): Pair<String, io.reactivex.observers.TestObserver<Void>> {
            val messages = listOf(ImpressionMessage("p1", 1))
            val parcel = UpstreamParcel(UpstreamParcel.generateParcelId(messages), messages)
            return parcel.parcelId to fcm.getFcmCourier().sendParcel(parcel).test()
        }
        val (okId, ok) = send()
        // The parcel id becomes the FCM message id, and onMessageSent with that id completes the
        // matching send.
        assertEquals(okId, FirebaseMessaging.getInstance().sentMessages.last().messageId)
        handler.onMessageSent(okId)
        ok.awaitTerminalEvent(5, TimeUnit.SECONDS)
        ok.assertComplete()

        val (failedId, failed) = send()
        // This send error reaches the observer unchanged, while ERROR_TOO_BIG below becomes a
        // ParcelTooBigException.
        handler.onSendError(failedId, SendException(1, "refused"))
        failed.awaitTerminalEvent(5, TimeUnit.SECONDS)
        failed.assertError(SendException::class.java)

        val (bigId, big) = send()
        handler.onSendError(bigId, SendException(SendException.ERROR_TOO_BIG, "too big"))
        big.awaitTerminalEvent(5, TimeUnit.SECONDS)
        big.assertError(ParcelTooBigException::class.java)
    }

    @Test
    fun lastKnownAndFreshLocation() {
        val geo = start().getFcmLocationHelper()
        // No location is known before the first fix.
        assertFalse(geo.isLastLocationAvailable().blockingGet())
        val fresh = geo.getLocation(seconds(5)).test()
        // A fix is simulated on each poll until the fresh request has delivered exactly one value;
        // that fix then also counts as the last known location.
        awaitUntil {
            simulateLocation(35.7, 51.4)
            fresh.valueCount() == 1
        }
        assertTrue(geo.isLastLocationAvailable().blockingGet())
        assertEquals(35.7, geo.getLastKnownLocation().blockingGet()!!.latitude, 0.0)
    }

    @Test
    fun geofencesAreRegisteredRemovedAndTriggered() {
        val fcm = start()
        val geo = fcm.getFcmLocationHelper()
        val registered = GeofencingClient.registeredGeofences()
        // The registration with a dwell time ends up with DWELL transitions, and the one without a
        // dwell time ends up with EXIT.
        assertTrue(geo.registerGeofence(GeofenceMessage("in", 35.7, 51.4, 100f, 1, dwellTime = seconds(30))).blockingGet())
        assertTrue(geo.registerGeofence(GeofenceMessage("out", 35.7, 51.4, 100f, 2)).blockingGet())
        assertEquals(Geofence.GEOFENCE_TRANSITION_DWELL, registered["in"]!!.transitionTypes)
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, registered["out"]!!.transitionTypes)
        // The geofence PendingIntent carries FLAG_MUTABLE.
        assertEquals(PendingIntent.FLAG_MUTABLE, shadowOf(fcm.pendingIntent.get()).flags and PendingIntent.FLAG_MUTABLE)
        // Registered again as expired, a geofence is refused and removed from the host.
        val expired = GeofenceMessage("out", 35.7, 51.4, 100f, 2, expirationDate = Date(System.currentTimeMillis() - 1000))
        assertFalse(geo.registerGeofence(expired).blockingGet())
        awaitUntil { !registered.containsKey("out") }

        // The test subscribes before the geofence is triggered and expects exactly the one id in.
        val triggered = geo.onGeofenceTriggered().test()
        GeofencingClient.convert(core.context(), "in")
        awaitUntil { triggered.values() == listOf("in") }
    }
}
