package co.brimevio.plus.messaging

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.upstream.UpstreamSendTrigger
import co.brimevio.plus.utils.log.Plog
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads one message type out of a received parcel: [parse] turns one message's JSON value into the
 * message.
 */
abstract class DownstreamMessageParser<T>(val messageType: Int) {
    /**
     * May throw; MailBox turns a failure into a ParcelParseException naming this type.
     */
    abstract fun parse(moshi: BrimevioMoshi, json: Any): T
}

/**
 * The SDK's post office: received parcels are opened and each message goes to the mailboxes of its
 * type; upstream messages are kept in the message store for sending.
 */
@Singleton
class PostOffice @Inject constructor(
        private val moshi: BrimevioMoshi,
        val messageStore: MessageStore,
        val sendTrigger: UpstreamSendTrigger
) {
    private class MailBox<T>(
            val parser: DownstreamMessageParser<T>,
            val handler: (T) -> Unit,
            val errorHandler: ((Throwable) -> Unit)?
    ) {
        fun deliver(moshi: BrimevioMoshi, json: Any) {
            val message = try {
                parser.parse(moshi, json)
            } catch (e: Exception) {
                val error = ParcelParseException("Could not parse message of type ${parser.messageType}", e)
                // With an error handler the failure goes only to it, and without one it is logged.
                // Either way handler is not called for this message.
                errorHandler?.invoke(error) ?: Plog.error("Messaging", error)
                return
            }
            handler(message)
        }
    }

    /**
     * Copy-on-write, so mailboxes can be added while a parcel is being delivered.
     */
    private val mailBoxes = CopyOnWriteArrayList<MailBox<*>>()

    fun <T> mailBox(parser: DownstreamMessageParser<T>, handler: (T) -> Unit) = mailBox(parser, handler, null)

    fun <T> mailBox(parser: DownstreamMessageParser<T>, handler: (T) -> Unit, errorHandler: ((Throwable) -> Unit)?) {
        mailBoxes.add(MailBox(parser, handler, errorHandler))
    }

    fun onInboundParcelReceived(parcel: DownstreamParcel) {
        Plog.debug("Messaging", "Parcel received", "Parcel" to parcel.parcelId)
        for ((type, messages) in parcel.messages) {
            // Every mailbox of the type gets each message, in the order the mailboxes were added,
            // and each parses it on its own.
            val boxes = mailBoxes.filter { it.parser.messageType == type }
            if (boxes.isEmpty()) {
                // Messages of a type with no mailbox are only warned about and dropped.
                Plog.warn("Messaging", "No mailbox for message type $type", "Parcel" to parcel.parcelId)
            }
            for (json in messages) {
                // A handler's failure is logged, and the parcel's other messages are still delivered.
                boxes.forEach {
                    try {
                        it.deliver(moshi, json)
                    } catch (e: Exception) {
                        Plog.error("Messaging", e, "Message type" to type)
                    }
                }
            }
        }
    }

    /** Keeps an upstream message and has it sent. */
    fun sendMessage(message: UpstreamMessage, priority: SendPriority = SendPriority.WHENEVER) {
        Plog.debug("Messaging", "Upstream message stored", "Type" to message.messageType, "Priority" to priority)
        messageStore.store(message)
        // Stored before the trigger, so the sender finds the message when it collects.
        sendTrigger.trigger(priority)
    }

    fun onParcelAck(parcelId: String, courierId: String) {
        Plog.debug("Messaging", "Parcel delivered", "Parcel" to parcelId, "Courier" to courierId)
        messageStore.onParcelDelivered(parcelId)
    }

    fun onParcelError(parcelId: String, courierId: String, error: Throwable) {
        Plog.warn("Messaging", "Parcel delivery failed", "Parcel" to parcelId, "Courier" to courierId, "Error" to error.message)
        // The parcel's messages wait again; nothing is retried here.
        messageStore.onParcelFailed(parcelId)
    }

    data class ThrottleSignal(val priority: SendPriority, val flag: Boolean)
}
