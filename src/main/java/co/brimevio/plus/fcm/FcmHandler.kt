/*
 * Turns the Firebase callbacks the app forwards into SDK actions, each queued with cpuThread off
 * the caller's thread. SDK messages are reshaped through ApiPatch and given to the post office.
 * Send results go to the post office and to FcmMessenger.messageEvents, where
 * FcmCourier.sendParcel waits for its parcel id.
 */
package co.brimevio.plus.fcm

import co.brimevio.plus.ApiPatch
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.ParcelTooBigException
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.SendException
import java.util.Locale
import javax.inject.Inject

/**
 * What the app's Firebase messaging service forwards to the SDK.
 */
interface FcmHandler {
    /** True when the message was the SDK's and it took it. */
    fun onMessageReceived(message: RemoteMessage): Boolean

    fun onMessageSent(messageId: String)

    fun onNewToken(token: String)

    fun onSendError(messageId: String, e: Exception)

    fun onDeletedMessages()
}

/**
 * Handles Firebase messaging events, as HmsTokenUpdater does for Huawei push: the SDK's messages
 * go to the post office, send results to the waiting courier, a new token revalidates the
 * registration.
 */
class FcmHandlerImpl @Inject constructor(
        private val tokenStore: FcmTokenStore,
        private val messenger: FcmMessenger
) : FcmHandler {
    override fun onMessageReceived(message: RemoteMessage): Boolean {
        // Only data whose "courier" value is brimevio, in any letter case, is taken; anything else
        // returns false before any work is queued.
        if (message.data["courier"]?.lowercase(Locale.ROOT) != "brimevio") return false
        cpuThread {
            val parsed = ApiPatch.parseDownstreamParcelObjectStrings(message.data, messenger.anyAdapter)
            val legacy = ApiPatch.extractLegacyStyleMessageFromRoot(parsed, messenger.anyAdapter)
            // The Firebase message id becomes the parcel's message id with an FCMID_ prefix, so
            // message id abc is stored as FCMID_abc.
            val parcel = ApiPatch.injectMessageIdInParcel(legacy, "FCMID_${message.messageId}")
            try {
                // A null from the adapter fails the !! check, and that exception, like a parse
                // failure, is only logged; the method returns true whatever happens here.
                messenger.postOffice.onInboundParcelReceived(messenger.parcelAdapter.fromJsonValue(parcel)!!)
            } catch (e: Exception) {
                Plog.error("Messaging", "FCM", "Could not parse received downstream parcel", e, "Parcel" to parcel)
            }
        }
        return true
    }

    override fun onMessageSent(messageId: String) {
        cpuThread {
            messenger.postOffice.onParcelAck(messageId, "fcm")
            messenger.messageEvents.accept(messageId to null)
        }
    }

    override fun onNewToken(token: String) {
        // The new token value is not used here; revalidation fetches the token again and compares
        // it with the stored one.
        cpuThread { tokenStore.revalidateRegistrationState().justDo("FCM") }
    }

    override fun onSendError(messageId: String, e: Exception) {
        cpuThread {
            // Only Firebase's too-big error is wrapped as ParcelTooBigException; other exceptions
            // pass on unchanged.
            val error = if (e is SendException && e.errorCode == SendException.ERROR_TOO_BIG) {
                ParcelTooBigException("FCM message is too big, unable to send", e)
            } else {
                e
            }
            messenger.postOffice.onParcelError(messageId, "fcm", error)
            messenger.messageEvents.accept(messageId to error)
        }
    }

    override fun onDeletedMessages() {}
}

class FcmTokenException(message: String, cause: Throwable?) : BrimevioException(message, cause)
