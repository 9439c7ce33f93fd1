package co.brimevio.plus.messaging

import co.brimevio.plus.internal.BrimevioMoshi
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Keeps the upstream messages waiting to be sent, each with the size of its JSON.
 */
class MessageStore @Inject constructor(private val moshi: BrimevioMoshi) {
    private val messages = CopyOnWriteArrayList<StoredUpstreamMessage>()

    val storedMessages: List<StoredUpstreamMessage>
        get() = messages.toList()

    fun store(message: UpstreamMessage) {
        messages.add(StoredUpstreamMessage(message, message.toJson(moshi.moshi).length))
    }
}
