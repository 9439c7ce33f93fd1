package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.messaging.UpstreamMessage
import com.squareup.moshi.Json

/**
 * Tells that a piam was shown, and how many times it has been.
 */
class ImpressionMessage(
        val originalMessageId: String,
        val impressionCount: Int
) : UpstreamMessage(43)

/**
 * Tells what the user did with a piam.
 */
class InAppActionMessage(
        val originalMessageId: String,
        val action: InAppResponseAction,
        val responseButtonId: Int?
) : UpstreamMessage(44) {
    enum class InAppResponseAction {
        @Json(name = "dismissed")
        DISMISSED,

        @Json(name = "clicked")
        CLICKED
    }
}
