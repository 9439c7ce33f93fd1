/*
 * Follows upstream messages from the post office through parcelling to the send courier. It covers
 * how a parcel is stamped with device and user fields, and what happens when a send fails, times
 * out or has no courier. It also covers how messages are split when a courier's size limit is
 * small, and how waiting messages survive a restart. A message stays in the store until its send
 * is confirmed, so the store's size counts what is still waiting.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.awaitUntil
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.hms.startWithHms
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messaging.OutboundCourier
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.settle
import co.brimevio.plus.startSdk
import com.huawei.hms.push.HmsMessaging
import com.huawei.hms.push.SendException
import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UpstreamTest {
    /**
     * The HMS messaging instance's record of sent messages. It is shared by all tests here and
     * cleared wherever a test counts sends.
     */
    private val sent = HmsMessaging.getInstance(null).sentMessages

    /** A send courier of small parcels that takes every parcel. */
    private class SmallCourier : OutboundCourier {
        val parcels = mutableListOf<String>()
        override val courierId = "small"
        /**
         * At 80, two impressions do not fit in one parcel, so the post office has to split them.
         */
        override val maxParcelSize = 80
        /**
         * Serialises each parcel with the core Moshi and completes at once, so every send
         * succeeds.
         */
        override fun sendParcel(parcel: UpstreamParcel) = Completable.fromAction {
            parcels += parcel.toJsonString(BrimevioInternals.getComponent(CoreComponent::class.java)!!.moshi().moshi)
        }
    }

    /**
     * Resets the RxJava hooks, because one test replaces the computation scheduler.
     */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    /**
     * Parses parcel JSON into an untyped map, in which numbers come out as Double.
     */
    private fun CoreComponent.parcelOf(json: String) = moshi().adapter(Map::class.java).fromJson(json)!!

    private fun CoreComponent.waiting() = postOffice().messageStore.storedMessages.size

    @Test
    fun aMessageIsStampedSentAndLeavesTheStoreOnceDelivered() {
        val (core, hms) = startWithHms()
        core.userCredentials().customId = "u1"
        sent.clear()
        core.postOffice().sendMessage(ImpressionMessage("p1", 1))
        awaitUntil { sent.size == 1 }

        val remote = sent.single()
        val parcel = core.parcelOf(remote.dataOfMap.getValue("parcel"))
        // The impression sits under key 43. The parcel is stamped with the remote message id,
        // platform, package name, cid, courier and token.
        assertEquals("p1", ((parcel["43"] as List<*>).single() as Map<*, *>)["orig_msg_id"])
        assertEquals(remote.messageId, parcel["message_id"])
        assertEquals(1.0, parcel["platform"])
        assertEquals(core.context().packageName, parcel["package_name"])
        assertEquals("u1", parcel["cid"])
        assertEquals("hms", parcel["courier"])
        assertEquals(hms.tokenStore.get().token, parcel["token"])
        assertTrue(parcel["time"] is Double)

        // Only confirming the send through the handler removes the message from the store.
        hms.hmsTokenUpdater().onMessageSent(remote.messageId)
        awaitUntil { core.waiting() == 0 }
    }

    @Test
    fun aStampValueThatIsNullLeavesItsFieldOut() {
        val parcel = StampedParcel(UpstreamParcel("parcel-1", listOf()), mapOf("gaid" to null, "platform" to 1))
        assertEquals("""{"platform":1}""", parcel.toJsonString(startSdk().moshi().moshi))
    }

    @Test
    fun aSendErrorOrATimeOutLeavesTheMessageWaiting() {
        // The test scheduler is installed before any start, so the later send timeout runs on it.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // p1 waits from the last start, so the start's own send signal is the only one to send it.
        startWithHms().first.apply { courierLounge().sendCourier = null }.postOffice().sendMessage(ImpressionMessage("p1", 1))
        // The record is cleared between the two starts, so the one counted send comes from the
        // second start.
        sent.clear()
        val (core, hms) = startWithHms()
        awaitUntil { sent.size == 1 }
        hms.hmsTokenUpdater().onSendError(sent.single().messageId, SendException(1, "refused"))
        awaitUntil { !core.postOffice().messageStore.areMessagesInFlight().blockingGet() }
        // After a refused send the message is no longer in flight, but it is still stored.
        assertEquals(1, core.waiting())

        core.postOffice().sendMessage(ImpressionMessage("p2", 1))
        awaitUntil { sent.size == 2 }
        // Advancing 30 seconds with no reply times out the second send, which leaves both messages
        // waiting.
        clock.advanceTimeBy(30, TimeUnit.SECONDS)
        awaitUntil { !core.postOffice().messageStore.areMessagesInFlight().blockingGet() }
        assertEquals(2, core.waiting())
    }

    @Test
    fun noCourierSendsNothingAndBigMessagesGoAsTwoParcels() {
        val (core, _) = startWithHms()
        core.userCredentials().customId = "u1"
        // With no send courier set, both messages stay stored.
        core.courierLounge().sendCourier = null
        core.postOffice().sendMessage(ImpressionMessage("p1", 1))
        core.postOffice().sendMessage(ImpressionMessage("p2", 1))
        settle()
        assertEquals(2, core.waiting())

        val courier = SmallCourier()
        core.courierLounge().sendCourier = courier
        // An immediate send trigger makes the post office send through the newly set courier.
        core.postOffice().sendTrigger.trigger(SendPriority.IMMEDIATE)
        awaitUntil { core.waiting() == 0 }
        assertEquals(2, courier.parcels.size)
        assertTrue(courier.parcels.all { (core.parcelOf(it)["43"] as List<*>).size == 1 })
        assertFalse(courier.parcels.any { core.parcelOf(it).containsKey("cid") })
    }

    @Test
    fun waitingMessagesAreRestoredAtTheNextStart() {
        val first = startSdk()
        first.courierLounge().sendCourier = null
        first.postOffice().sendMessage(ImpressionMessage("p1", 1))
        // The second start reads the waiting message back from storage.
        val restarted = startSdk()
        assertEquals(listOf("p1"), restarted.postOffice().messageStore.storedMessages.map { (it.message as ImpressionMessage).originalMessageId })

        // A stored entry naming an unknown class makes the next restore fail, and that failure is
        // logged under Messaging.
        first.context().getSharedPreferences("brimevio_store", 0).edit()
                .putString("upstream_messages", """[{"type": "no.such.Message", "id": "x", "json": "{}"}]""").commit()
        ShadowLog.clear()
        startSdk()
        assertTrue(ShadowLog.getLogsForTag("Messaging").any { it.msg.contains("Restoring upstream messages failed") })
    }
}
