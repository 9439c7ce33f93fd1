/*
 * Callbacks for in-app messages: a received piam is stored by id in InAppMessageHandler's map, a
 * cancel removes that id, and a parse error is logged.
 */
package co.brimevio.plus.inappmessaging.handler

import co.brimevio.plus.inappmessaging.InAppMessageHandler
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.utils.log.Plog

/** Keeps a received piam until its trigger comes. */
class PiamHandler(private val handler: InAppMessageHandler) : (PiamMessage) -> Unit {
    override fun invoke(message: PiamMessage) {
        Plog.debug("InAppMessaging", "Piam received", "Id" to message.messageId, "Event" to message.displayCondition.event)
        // A piam whose id is already stored replaces the earlier one, and its counts in
        // DisplayTracker stay as they were.
        handler.piams[message.messageId] = message
    }
}

/** Drops the piam a cancel message names. */
class CancelPiamHandler(private val handler: InAppMessageHandler) : (CancelPiamMessage) -> Unit {
    override fun invoke(message: CancelPiamMessage) {
        Plog.debug("InAppMessaging", "Piam cancelled", "Id" to message.messageId)
        // Removing an id that was never stored does nothing.
        handler.piams.remove(message.messageId)
    }
}

/** Logs a piam that did not parse. */
class PiamErrorHandler(private val handler: InAppMessageHandler) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Plog.error("InAppMessaging", error)
    }
}
