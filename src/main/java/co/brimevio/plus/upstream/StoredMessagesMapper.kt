/*
 * Unwraps stored upstream messages into their inner messages, in the same order; an empty list
 * gives an empty list.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.StoredUpstreamMessage
import co.brimevio.plus.messaging.UpstreamMessage
import io.reactivex.functions.Function

object StoredMessagesMapper: Function<MutableList<StoredUpstreamMessage>, List<UpstreamMessage>> {
    override fun apply(list: MutableList<StoredUpstreamMessage>): List<UpstreamMessage> =
            list.map { it.message }
}
