/*
 * Checks through Robolectric's log capture that Plog writes each line at the priority asked for,
 * joins tags with a space, appends data after two spaces and starts an error line with the
 * throwable's message.
 */
package co.brimevio.plus

import android.util.Log
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PlogTest {
    @Test
    fun writesAtTheLevelAsked() {
        ShadowLog.clear()
        Plog.warn("Messaging", "HMS", "Parcel failed", "Id" to "p1")
        // Built from warn, this line is written at debug priority because useLogCatLevel overrides
        // the level.
        Plog.warn.withTag("HMS").message("quiet").useLogCatLevel(LogLevel.DEBUG).log()
        Plog.error("HMS", IllegalStateException("boom"))

        val logs = ShadowLog.getLogs()
        assertEquals(listOf(Log.WARN, Log.DEBUG, Log.ERROR), logs.map { it.type })
        assertEquals("Messaging HMS", logs[0].tag)
        assertEquals("Parcel failed  Id: p1", logs[0].msg)
        assertTrue(logs[2].msg.startsWith("boom"))
    }
}
