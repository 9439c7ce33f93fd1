/*
 * Maps a stored upstream message to its recorded size as an Int.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.StoredUpstreamMessage

object MessageSizeMapper: (StoredUpstreamMessage) -> Int {
    override operator fun invoke(storedMessage: StoredUpstreamMessage): Int =
            storedMessage.messageSize
}
