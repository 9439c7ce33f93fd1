/*
 * Handles HMS push callbacks, running each one's work inside cpuThread and reporting through the
 * shared HmsMessenger. Received Brimevio messages are normalised and parsed into a
 * DownstreamParcel for the post office. Send acknowledgements and failures go to the post office
 * and then to the messageEvents relay. Token changes trigger a registration revalidation.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.ApiPatch
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.ParcelParseException
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.push.SendException
import java.util.Locale
import javax.inject.Inject

/**
 * Handles Huawei Push events: received messages, send results and token updates
 */
class HmsTokenUpdater @Inject constructor(
        private val tokenStore: HmsTokenStore,
        private val messaging: HmsMessenger) : HmsHandler {

    /**
     * Returns true only for messages whose "courier" field equals "brimevio" in any letter case. A
     * null message or a missing courier gives false, leaving the message unhandled.
     */
    override fun onMessageReceived(message: RemoteMessage?): Boolean {
        if (message == null) return false

        // Locale.ROOT keeps the lowercase comparison independent of the device locale.
        val courier = message.dataOfMap["courier"]?.toLowerCase(Locale.ROOT) ?: return false

        if (courier == "brimevio") {
            // True is returned as soon as the courier matches, whatever the parse outcome inside
            // this block, whose failures are only logged.
            cpuThread {
                val messageData = message.dataOfMap
                val parcelId = message.messageId
                val sentTime = message.sentTime
                val priority = message.originalUrgency

                val parsedData = ApiPatch.parseDownstreamParcelObjectStrings(messageData, messaging.anyAdapter)
                val legacyData = ApiPatch.extractLegacyStyleMessageFromRoot(parsedData, messaging.anyAdapter)
                // The data passes through three ApiPatch steps, the last receiving "HMSID_" plus
                // the HMS id, e.g. "HMSID_abc" for message id "abc".
                val parcel = ApiPatch.injectMessageIdInParcel(legacyData, "HMSID_$parcelId")

                // Serialised back to JSON so that the same text is logged and then parsed by the
                // typed parcel adapter.
                val jsonData = messaging.anyAdapter.toJson(parcel)

                Plog.debug("Messaging", "HMS", "HMS Parcel Received",
                        "Parcel" to jsonData, "Priority" to priority, "Sent Time" to sentTime, "HMS Id" to parcelId)

                var parsedParcel: DownstreamParcel? = null
                try {
                    // A null result is thrown as NullPointerException so it shares the logging
                    // path; exceptions of other types are not caught here.
                    parsedParcel = messaging.parcelAdapter.fromJson(jsonData) ?: throw NullPointerException()
                } catch (e: ParcelParseException) {
                    Plog.error("Messaging", "HMS", "Could not parse received downstream parcel", e,
                            "Courier" to "HMS",
                            "Parcel" to jsonData)
                } catch (e: NullPointerException) {
                    Plog.error("Messaging", "HMS", "Downstream Parcel parsing returned null", e,
                            "Courier" to "HMS",
                            "Message" to jsonData)
                }

                // Only a successfully parsed parcel reaches the post office.
                if (parsedParcel != null) {
                    messaging.postOffice.onInboundParcelReceived(parsedParcel)
                }
            }
            return true
        }

        return false
    }

    override fun onMessageSent(messageId: String) {
        cpuThread {
            // The post office sees the ack before subscribers of messageEvents get the sent event.
            messaging.postOffice.onParcelAck(messageId, "hms")
            messaging.messageEvents.accept(HmsMessageSentEvent(messageId))
        }
    }

    override fun onNewToken(token: String?) {
        cpuThread {
            Plog.trace("HMS", "HMS token update event received")
            tokenStore.revalidateRegistrationState().justDo("HMS")
        }
    }

    override fun onSendError(messageId: String, e: Exception?) {
        cpuThread {
            // This SendException code is reported as HmsParcelTooBigException, and a null error is
            // replaced with a generic BrimevioException.
            val error = if (e is SendException && e.errorCode == 907122041) {
                HmsParcelTooBigException("HMS message is too big, unable to send", e)
            } else {
                e ?: BrimevioException("Failed to send parcel with no error")
            }

            messaging.postOffice.onParcelError(messageId, "hms", error)
            // ErrorRethrowConsumer rethrows the cause of such events to fail the stream that uses
            // it.
            messaging.messageEvents.accept(HmsMessageErrorEvent(messageId, error))
        }
    }

    override fun onDeletedMessages() {}
}
