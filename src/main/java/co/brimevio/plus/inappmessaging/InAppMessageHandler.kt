package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.messaging.PostOffice
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

/**
 * Keeps the piams received through the post office until they are cancelled.
 */
class InAppMessageHandler @Inject constructor(val postOffice: PostOffice) {
    /**
     * Keyed by message id; a piam arriving with an id already held replaces the old one.
     */
    val piams: MutableMap<String, PiamMessage> = ConcurrentHashMap()
}
