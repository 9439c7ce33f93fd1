/*
 * Exercises the HMS push path in both directions. Incoming push messages are accepted or refused
 * by the handler depending on their courier. Outgoing upstream parcels go through the courier to
 * HmsMessaging, and each send completes, fails or times out according to the callback the handler
 * later receives. The same handler object serves as the token updater, so outcomes reported to it
 * reach the courier's pending sends, which are matched by parcel id.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.awaitUntil
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.messaging.UpstreamParcel
import com.huawei.hms.push.HmsMessaging
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.push.SendException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class HmsMessagingTest {
    private fun received(id: String, data: Map<String, String>) =
            RemoteMessage.Builder("app").setMessageId(id).setData(data).build()

    /**
     * Each test resets the RxJava hooks, because the timeout test replaces the computation
     * scheduler and would otherwise leak it into later tests.
     */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun brimevioMessagesReachTheirMailboxesAndOthersAreRefused() {
        val (_, hms) = startWithHms()
        val handler = BrimevioInternals.getApi(BrimevioHMS::class.java)!!.hmsHandler
        val piam = """{"message_id": "p1", "type": "fullscreen_html", "condition": {"event": "e"}}"""
        // Both the capitalised and the lower-case courier value are accepted. The piam can arrive
        // whole as JSON under key 40, or spread over the data map with t naming its type. Another
        // courier, or no courier at all, is refused.
        assertTrue(handler.onMessageReceived(received("1", mapOf("courier" to "Brimevio", "40" to piam))))
        assertTrue(handler.onMessageReceived(received("2", mapOf("courier" to "brimevio", "t" to "40",
                "message_id" to "p2", "type" to "fullscreen_html", "condition" to """{"event": "e"}"""))))
        assertFalse(handler.onMessageReceived(received("3", mapOf("courier" to "other", "40" to piam))))
        assertFalse(handler.onMessageReceived(received("4", mapOf("40" to piam))))

        val piams = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!.messageHandler().piams
        // Both accepted piams reach the in-app messaging handler, keyed by their message_id. The
        // refused messages add nothing.
        awaitUntil { piams.keys == setOf("p1", "p2") }
        assertTrue(hms.hmsTokenUpdater() === handler)
    }

    @Test
    fun courierSendsParcelsAndHearsTheirOutcome() {
        val (_, hms) = startWithHms()
        val courier = hms.hmsCourier()
        val handler = hms.hmsTokenUpdater()
        // This is the record of messages the HmsMessaging instance has sent. It is cleared so that
        // last() refers to this test's own sends.
        val sent = HmsMessaging.getInstance(null).sentMessages
        sent.clear()
        // Each call builds a fresh parcel holding one impression and subscribes to its send. It
        // returns the parcel id that the handler callbacks use to find that send.
        fun send(): Pair<String, io.reactivex.observers.TestObserver<Void>> {
            val messages = listOf(ImpressionMessage("p1", 1))
            val parcel = UpstreamParcel(UpstreamParcel.generateParcelId(messages), messages)
            return parcel.parcelId to courier.sendParcel(parcel).test()
        }

        val (okId, ok) = send()
        assertEquals(okId, sent.last().messageId)
        // The parcel travels as JSON under the data key parcel, with the impression listed under
        // key 43.
        assertTrue(sent.last().dataOfMap["parcel"]!!.startsWith("""{"43":[{"orig_msg_id":"p1""""))
        // Reporting the parcel id as sent completes the matching send.
        handler.onMessageSent(okId)
        ok.awaitTerminalEvent(5, TimeUnit.SECONDS)
        ok.assertComplete()

        val (failedId, failed) = send()
        // An ordinary send error fails the send with that same SendException.
        handler.onSendError(failedId, SendException(1, "refused"))
        failed.awaitTerminalEvent(5, TimeUnit.SECONDS)
        failed.assertError(SendException::class.java)

        val (bigId, big) = send()
        // Error code 907122041 is turned into HmsParcelTooBigException instead of being passed
        // through.
        handler.onSendError(bigId, SendException(907122041, "too big"))
        big.awaitTerminalEvent(5, TimeUnit.SECONDS)
        big.assertError(HmsParcelTooBigException::class.java)

        // The scheduler is swapped before this send, so advancing it by SEND_TIMEOUT_SECONDS fires
        // the timeout without real waiting. No callback is ever reported for this parcel.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val (_, unanswered) = send()
        clock.advanceTimeBy(HmsCourier.SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        unanswered.assertError(TimeoutException::class.java)
    }
}
