/*
 * Runs each debug command offered by the HMS debug sender against a started SDK and checks its
 * visible effect: logging, token revocation and fetching, and switching a mock location on and
 * off. User input is replaced by a DebugInput that records each prompt's default and always
 * answers with the same coordinates.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.awaitUntil
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.DebugInput
import com.huawei.hms.aaid.HmsInstanceId
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HmsSenderTest {
    @Test
    fun eachDebugCommandRuns() {
        val (core, hms) = startWithHms()
        // last picks the final provider that is an HmsSender.
        val sender = BrimevioInternals.debugCommandProviders.last { it is HmsSender }
        val prompts = mutableListOf<String>()
        val input = object : DebugInput {
            override fun prompt(title: String, message: String, default: String?): Single<String> {
                prompts += default ?: ""
                return Single.just("1.5,2.5")
            }
        }
        // getCommands groups commands in nested maps, so the inner values are flattened before
        // they are counted.
        val commands = sender.getCommands().values.flatMap { (it as Map<*, *>).values }
        assertEquals(6, commands.size)

        ShadowLog.clear()
        assertTrue(sender.handleCommand("log_hms", input))
        assertTrue(ShadowLog.getLogsForTag("HMS").any { it.msg.startsWith("Hms details") })

        val instanceId = HmsInstanceId.getInstance(core.context())
        val before = instanceId.getToken("10203", "HCM")
        assertTrue(sender.handleCommand("revoke_hms", input))
        // After the revoke command, asking the instance again yields a different token.
        assertNotEquals(before, instanceId.getToken("10203", "HCM"))

        assertTrue(sender.handleCommand("hms_token_fetch", input))
        // Fetching completes asynchronously and leaves the store holding the instance's current
        // token.
        awaitUntil { hms.tokenStore.get().token == instanceId.getToken("10203", "HCM") }
        assertTrue(sender.handleCommand("hms_token_value", input))

        assertTrue(sender.handleCommand("hms_mock_location", input))
        // Only the mock-location command prompts. Its answer, 1.5,2.5, becomes the last known
        // location, which reads back with latitude 1.5.
        assertEquals(listOf("32.4279,53.688"), prompts)
        assertEquals(1.5, hms.hmsLocationHelper().getLastKnownLocation().blockingGet()!!.latitude, 0.0)
        assertTrue(sender.handleCommand("hms_disable_mock", input))
        assertEquals(null, hms.hmsLocationHelper().getLastKnownLocation().blockingGet())

        // An unknown command name is not handled, so handleCommand returns false.
        assertFalse(sender.handleCommand("unknown", input))
    }
}
