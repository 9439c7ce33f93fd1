/*
 * Drives piams end to end. Parcels delivered to the core carry them under key 40, a matching event
 * shows each one in a popup window holding a WebView, and every show or close is stored as an
 * upstream message in the post office. The tests check which event shows which piam, and that
 * impressions and dismissals name the right piam. They also check that a cancel under key 41 or an
 * unrelated event shows nothing, and that a malformed entry is logged while a valid entry beside
 * it still loads.
 */
package co.brimevio.plus.inappmessaging

import android.app.Activity
import android.view.View
import android.webkit.WebView
import co.brimevio.plus.analytics.BrimevioAnalytics
import co.brimevio.plus.awaitUntil
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.display.FullScreenHtmlView
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessage
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.receiveParcel
import co.brimevio.plus.settle
import co.brimevio.plus.startSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InAppMessagingTest {
    /**
     * Set by start or directly by a test. The helpers below read it, so they work only after
     * startup.
     */
    private lateinit var core: CoreComponent

    /**
     * Builds a parcel with one fullscreen HTML piam whose condition shows it once on the given
     * event.
     */
    private fun piamParcel(id: String, event: String) =
            """{"message_id": "parcel-$id", "40": {"message_id": "$id", "type": "fullscreen_html",
               "html": "<b>Hello #1</b>", "condition": {"event": "$event", "count": 1}}}"""

    private fun start(): Activity {
        core = startSdk()
        // Also builds and sets up an activity, returned for tests that show a view on it.
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Lists the upstream messages waiting in the store, unwrapped from their stored entries.
     */
    private fun stored() = core.postOffice().messageStore.storedMessages.map { it.message }

    /**
     * This is the application's most recently shown popup window, or null if none was shown.
     */
    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun piamsShowOnTheirEventsAreReportedAndEachCloseReportsItsOwn() {
        start()
        core.receiveParcel(piamParcel("p1", "e"))
        core.receiveParcel(piamParcel("p1b", "f"))
        val api = BrimevioInternals.getApi(BrimevioInAppMessaging::class.java)!!
        api.triggerEvent("e")

        awaitUntil { latestPopup()?.isShowing == true }
        val popup = latestPopup()!!
        val web = popup.contentView.findViewById<WebView>(R.id.piam_container)
        val loaded = shadowOf(web).lastLoadData
        // The HTML is loaded base64-encoded, so decoding the loaded data gives back the piam's
        // html unchanged.
        assertEquals("base64", loaded.encoding)
        assertEquals("<b>Hello #1</b>", String(android.util.Base64.decode(loaded.data, 0)))
        // Showing the piam stores exactly one impression, which names p1 with a count of one.
        val impression = stored().single() as ImpressionMessage
        assertEquals("p1", impression.originalMessageId)
        assertEquals(1, impression.impressionCount)

        api.triggerEvent("f")
        awaitUntil { latestPopup() !== popup && latestPopup()?.isShowing == true }
        val second = latestPopup()!!
        // The piam shown first is closed first, so each close must name its own piam.
        popup.contentView.findViewWithTag<View>("piam_close").performClick()
        second.contentView.findViewWithTag<View>("piam_close").performClick()
        assertFalse(popup.isShowing)
        val actions = stored().filterIsInstance<InAppActionMessage>()
        assertEquals(listOf("p1", "p1b"), actions.map { it.originalMessageId })
        assertEquals(setOf(InAppActionMessage.InAppResponseAction.DISMISSED), actions.map { it.action }.toSet())

        // Its count of one is used up: the same event shows nothing more.
        api.triggerEvent("e")
        settle()
        // Four messages are stored: one impression and one dismissal for each of the two piams.
        // The repeated trigger added none.
        assertEquals(4, stored().size)
    }

    @Test
    fun aFullScreenViewIsShowingOnceItsPopupIsShown() {
        val activity = start()
        core.receiveParcel(piamParcel("p5", "e"))
        // The piam is taken from the handler's map, keyed by message id, so a view can be built
        // outside the event path.
        val piam = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!.messageHandler().piams.getValue("p5")
        val view = FullScreenHtmlView(piam)
        assertFalse(view.isShowing())
        view.show(activity)
        awaitUntil { latestPopup()?.isShowing == true }
        assertTrue(view.isShowing())
    }

    @Test
    fun analyticsEventsAndTheForegroundTriggerPiams() {
        core = startSdk()
        // The foreground piam needs no explicit trigger, because setting up an activity raises its
        // event.
        core.receiveParcel(piamParcel("p-fg", ActivityLifecycleListener.FOREGROUND_EVENT))
        core.receiveParcel(piamParcel("p-an", "purchase"))
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitUntil { stored().any { (it as ImpressionMessage).originalMessageId == "p-fg" } }
        awaitUntil { latestPopup()?.isShowing == true }
        val foregroundPopup = latestPopup()

        // An analytics event with the matching name shows the second piam.
        BrimevioInternals.getApi(BrimevioAnalytics::class.java)!!.sendEvent("purchase")
        awaitUntil { stored().any { (it as ImpressionMessage).originalMessageId == "p-an" } }
        // Each piam is shown in a popup of its own.
        awaitUntil { latestPopup() !== foregroundPopup && latestPopup()?.isShowing == true }
    }

    @Test
    fun cancelledPiamsAndOtherEventsShowNothing() {
        start()
        core.receiveParcel(piamParcel("p2", "e"))
        // Key 41 carrying the same message_id cancels p2, so triggering e afterwards finds nothing
        // to show. p3 waits for a different event.
        core.receiveParcel("""{"message_id": "parcel-c", "41": {"message_id": "p2"}}""")
        core.receiveParcel(piamParcel("p3", "other"))
        BrimevioInternals.getApi(BrimevioInAppMessaging::class.java)!!.triggerEvent("e")
        // settle lets pending work finish, so the absence of a popup and of stored messages is
        // meaningful.
        settle()
        assertNull(latestPopup())
        assertTrue(stored().isEmpty())
    }

    @Test
    fun aMalformedPiamReachesTheErrorHandlerOnly() {
        start()
        ShadowLog.clear()
        // The first entry has no message_id and fails to parse. It is logged under InAppMessaging
        // and skipped, while the second entry still loads.
        core.receiveParcel("""{"message_id": "parcel-m", "40": [{"type": "fullscreen_html"}, {"message_id": "p4", "type": "fullscreen_html"}]}""")
        val piams = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!.messageHandler().piams
        assertEquals(setOf("p4"), piams.keys)
        assertTrue(ShadowLog.getLogsForTag("InAppMessaging").any { it.msg.contains("Could not parse message of type 40") })
    }
}
