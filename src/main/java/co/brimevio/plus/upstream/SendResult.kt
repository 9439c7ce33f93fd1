/*
 * Result of a send: either a stored message or a message id.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.StoredUpstreamMessage

sealed class SendResult {
    class StoredMessageResult(val storedMessage: StoredUpstreamMessage): SendResult()
    class MessageIdResult(val messageId: String): SendResult()
}
