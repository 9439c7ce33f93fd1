package co.brimevio.plus.hms

import com.huawei.hms.push.RemoteMessage

/**
 * What the app's HMS push service forwards to the SDK.
 */
interface HmsHandler {
    /** True when the message was the SDK's and it took it. */
    fun onMessageReceived(message: RemoteMessage?): Boolean

    fun onMessageSent(messageId: String)

    /**
     * The token is nullable, and implementations must accept null.
     */
    fun onNewToken(token: String?)

    fun onSendError(messageId: String, e: Exception?)

    fun onDeletedMessages()
}
