/*
 * Checks the JSON form of piam content and of upstream in-app messages, using the Moshi instance
 * of the in-app messaging component. It covers which keys are read, which defaults hold, which
 * missing or null keys raise JsonDataException, and whether writing and reading back agree. It
 * also checks that URL and intent actions start the matching activity.
 */
package co.brimevio.plus.inappmessaging

import android.content.Intent
import co.brimevio.plus.inappmessaging.action.IntentAction
import co.brimevio.plus.inappmessaging.action.UrlAction
import co.brimevio.plus.inappmessaging.actioncore.Action
import co.brimevio.plus.inappmessaging.actioncore.ActionContext
import co.brimevio.plus.inappmessaging.dagger.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.DisplayCondition
import co.brimevio.plus.inappmessaging.messages.downstream.PiamButton
import co.brimevio.plus.inappmessaging.messages.downstream.Text
import co.brimevio.plus.inappmessaging.messages.downstream.ViewDirection
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessage
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.startSdk
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PiamJsonTest {
    /**
     * Taken from the component after the SDK starts in start(), so it carries the SDK's registered
     * adapters.
     */
    private lateinit var moshi: BrimevioMoshi

    @Before
    fun start() {
        startSdk()
        moshi = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!.moshi()
    }

    /**
     * Both helpers choose the adapter by the reified type. So read<Action> resolves the concrete
     * action from its type key, and write<Action> writes that key out.
     */
    private inline fun <reified T> read(json: String): T = moshi.adapter(T::class.java).fromJson(json)!!
    private inline fun <reified T> write(value: T): String = moshi.adapter(T::class.java).toJson(value)

    @Test
    fun textAndButtonsReadTheirKeysAndKeepDefaults() {
        // Unknown keys are ignored and a null size keeps its default, so the result equals a Text
        // with only text and direction set. Writing it back leaves the default size out.
        val text = read<Text>("""{"text": "Hi", "dir": "rtl", "size": null, "unknown": 1}""")
        assertEquals(Text(text = "Hi", direction = ViewDirection.RTL), text)
        assertEquals("""{"text":"Hi","dir":"rtl"}""", write(text))

        // A button's action is chosen by its type key. Without an action key the button gets an
        // IntentAction, but an explicit null action is refused.
        val button = read<PiamButton>("""{"action": {"type": "url", "url": "https://example.org"}, "text": "Go", "size": 14}""")
        assertEquals("https://example.org", (button.action as UrlAction).url)
        assertEquals(14, button.textSize)
        assertEquals(button.text, read<PiamButton>(write(button)).text)
        assertTrue(read<PiamButton>("""{"text": "Go"}""").action is IntentAction)
        assertThrows(JsonDataException::class.java) { read<PiamButton>("""{"action": null}""") }
    }

    @Test
    fun displayConditionNeedsANumericTimeGapWhenGiven() {
        // The ISO start_time is read into a Date in epoch milliseconds, and fields that are not
        // given take their defaults. An explicit null time_gap is refused.
        val condition = read<DisplayCondition>("""{"event": "e", "start_time": "2026-01-02T03:04:05Z", "count": 2}""")
        assertEquals(DisplayCondition("e", Date(1767323045000), null, 2, 0), condition)
        assertEquals(condition, read<DisplayCondition>(write(condition)))
        assertThrows(JsonDataException::class.java) { read<DisplayCondition>("""{"time_gap": null}""") }
    }

    @Test
    fun actionsReadByTheirType() {
        // An intent action reads its data from uri and its categories from category. An explicit
        // null action stays null.
        val intent = read<Action>("""{"type": "intent", "uri": "tel:123", "action": null, "category": ["c"]}""") as IntentAction
        assertEquals("tel:123", intent.data)
        assertNull(intent.action)
        assertEquals(listOf("c"), intent.categories)
        assertEquals("""{"type":"url","url":"https://example.org"}""", write<Action>(UrlAction("https://example.org")))
        // A UrlAction cannot be read without its url key.
        assertThrows(JsonDataException::class.java) { read<UrlAction>("""{}""") }
    }

    @Test
    fun upstreamMessagesNeedTheirRequiredKeys() {
        // time is read and written as epoch milliseconds, and impression_count is required.
        val impression = read<ImpressionMessage>("""{"orig_msg_id": "p1", "impression_count": 3, "time": 1000}""")
        assertEquals(3, impression.impressionCount)
        assertEquals(1000L, impression.time.toMillis())
        assertEquals("""{"orig_msg_id":"p1","impression_count":3,"time":1000}""", write(impression))
        assertThrows(JsonDataException::class.java) { read<ImpressionMessage>("""{"orig_msg_id": "p1"}""") }

        // The action string becomes an InAppResponseAction and btn_id becomes responseButtonId.
        // action is required.
        val action = read<InAppActionMessage>("""{"orig_msg_id": "p1", "action": "clicked", "btn_id": 2}""")
        assertEquals(InAppActionMessage.InAppResponseAction.CLICKED, action.action)
        assertEquals(2, action.responseButtonId)
        assertThrows(JsonDataException::class.java) { read<InAppActionMessage>("""{"orig_msg_id": "p1"}""") }
    }

    @Test
    fun urlActionOpensItsUrl() {
        val app = RuntimeEnvironment.getApplication()
        // Executing a UrlAction starts an ACTION_VIEW activity for its URL. Executing an
        // IntentAction starts an activity with its own action.
        UrlAction("https://example.org/offer").execute(ActionContext(app))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/offer", intent.dataString)

        IntentAction(data = "tel:123", action = Intent.ACTION_DIAL).execute(ActionContext(app))
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
    }
}
