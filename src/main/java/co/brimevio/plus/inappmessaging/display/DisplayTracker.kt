/*
 * PiamFlowMapper reads each piam's display count and last display time from here to gate its next
 * display; markDisplayed updates both, keyed by message id, before it sends the impression.
 */
package co.brimevio.plus.inappmessaging.display

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.TimeUtils
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * Counts each piam's displays and the time of its last one, and reports each display upstream.
 */
class DisplayTracker @Inject constructor(val postOffice: PostOffice) {
    private val counts = ConcurrentHashMap<String, Int>()
    private val lastTimes = ConcurrentHashMap<String, Long>()

    /**
     * An id that was never shown counts as 0, so a count limit of 1 still allows one display.
     */
    fun displayCount(messageId: String): Int = counts[messageId] ?: 0

    fun lastDisplayTime(messageId: String): Long? = lastTimes[messageId]

    fun markDisplayed(message: PiamMessage) {
        // merge starts at 1 when the id is absent and otherwise adds 1 atomically, returning the
        // new total; a third display reports a count of 3.
        val count = counts.merge(message.messageId, 1, Int::plus)!!
        lastTimes[message.messageId] = TimeUtils.nowMillis()
        postOffice.sendMessage(ImpressionMessage(message.messageId, count))
    }
}
