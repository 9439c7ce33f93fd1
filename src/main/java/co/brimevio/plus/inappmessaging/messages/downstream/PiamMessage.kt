/*
 * Models of downstream in-app messages and their parsers. A parser gets the payload already
 * decoded to maps and values, casts the plain fields itself, and uses Moshi only for the type enum
 * and the condition.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.action.IntentAction
import co.brimevio.plus.inappmessaging.actioncore.Action
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.DownstreamMessageParser
import com.squareup.moshi.Json
import java.util.Date

enum class PiamType {
    /**
     * Moshi's standard enum adapter reads and writes this name and rejects any other.
     */
    @Json(name = "fullscreen_html")
    FULL_SCREEN_HTML
}

enum class ViewDirection {
    @Json(name = "ltr")
    LTR,

    @Json(name = "rtl")
    RTL
}

data class Text(
        val text: String? = null,
        val size: Int? = null,
        val color: String? = null,
        val direction: ViewDirection? = null,
        val bgColor: String? = null
)

data class PiamButton(
        val action: Action = IntentAction(),
        val text: String? = null,
        val color: String? = null,
        val bg: String? = null,
        val textDirection: ViewDirection? = null,
        val textSize: Int? = null
)

/**
 * When a piam may show: on its event, between its start and end, at most [count] times (no limit
 * when null), at least [timeGap] seconds apart.
 */
data class DisplayCondition(
        val event: String? = null,
        val startTime: Date? = null,
        val endTime: Date? = null,
        val count: Int? = null,
        val timeGap: Int = 0
)

/**
 * An in-app message ("piam"): `{"message_id": .., "type": "fullscreen_html", "html": .., "condition": {..}}`.
 */
class PiamMessage(
        val messageId: String,
        val type: PiamType,
        val html: String?,
        val displayCondition: DisplayCondition
) {
    /**
     * Unlike the cancel parser, this parser takes its message type from the caller.
     */
    class Parser(messageType: Int) : DownstreamMessageParser<PiamMessage>(messageType) {
        override fun parse(moshi: BrimevioMoshi, json: Any): PiamMessage {
            // A payload that is not a map, or whose message_id is missing or not a string, throws
            // on the cast.
            val fields = json as Map<*, *>
            // With no condition key, the default DisplayCondition has a null event, so the flow
            // mapper's event check matches it only to a trigger whose event is null; a missing
            // type throws at the !!.
            return PiamMessage(
                    fields["message_id"] as String,
                    moshi.adapter(PiamType::class.java).fromJsonValue(fields["type"])!!,
                    fields["html"] as String?,
                    fields["condition"]?.let { moshi.adapter(DisplayCondition::class.java).fromJsonValue(it) }
                            ?: DisplayCondition())
        }
    }
}

/**
 * Cancels the piam it names: `{"message_id": ..}`.
 */
class CancelPiamMessage(val messageId: String) {
    class Parser : DownstreamMessageParser<CancelPiamMessage>(41) {
        /**
         * Keys other than message_id are ignored.
         */
        override fun parse(moshi: BrimevioMoshi, json: Any) =
                CancelPiamMessage((json as Map<*, *>)["message_id"] as String)
    }
}
