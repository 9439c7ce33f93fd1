/*
 * Consumer of a Disposable that sends one remote message through the HMS messaging client and logs
 * either outcome; the Disposable itself is not used.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.utils.log.Plog
import com.huawei.hms.push.RemoteMessage
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class HmsSendConsumer(
        private val owner: HmsMessenger,
        private val message: RemoteMessage) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        val client = owner.hmsDeviceInfo.getHmsMessaging()

        // When HMS is unavailable the client is null, so the message is only logged as not sent
        // and no error is raised.
        if (client == null) {
            Plog.debug("Messaging", "HMS", "HmsMessaging is not available. Will not send the message",
                    "messageId" to message.messageId)
        } else {
            Plog.debug("Messaging", "HMS", "Remote Message Sent", "messageId" to message.messageId)
            client.send(message)
        }
    }
}
