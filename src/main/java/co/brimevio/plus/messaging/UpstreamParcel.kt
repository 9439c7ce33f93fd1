package co.brimevio.plus.messaging

import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.millis
import com.squareup.moshi.Json
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okio.Buffer
import java.util.UUID

/**
 * A message the SDK sends upstream, of a message type. Its JSON, through the SDK's Moshi, holds its
 * own fields; the type is the key it is written under in a parcel.
 */
abstract class UpstreamMessage(@Transient val messageType: Int) {
    /**
     * A new random id per message. restore sets the stored id back, so a message keeps its id
     * across restarts.
     */
    @Json(name = "message_id")
    var messageId: String = UUID.randomUUID().toString()

    var time: Time = millis(TimeUtils.nowMillis())

    fun toJson(moshi: Moshi): String = moshi.adapter<Any>(javaClass).toJson(this)
}

/**
 * An upstream message kept for sending, with the size of its JSON.
 */
class StoredUpstreamMessage(val message: UpstreamMessage, val messageSize: Int)

/**
 * A parcel of upstream messages. [toJson] writes the parcel's fields into the JSON object the
 * courier opened: each message type is a key whose value is the list of its messages.
 */
open class UpstreamParcel(val parcelId: String, val messages: List<UpstreamMessage>) {
    open fun toJson(moshi: Moshi, writer: JsonWriter) {
        // groupBy keeps the order in which types first appear, and messages keep their order
        // within a type.
        for ((type, list) in messages.groupBy { it.messageType }) {
            writer.name(type.toString())
            writer.beginArray()
            list.forEach { moshi.adapter<Any>(it.javaClass).toJson(writer, it) }
            writer.endArray()
        }
    }

    /** The parcel as one JSON object, as a courier sends it. */
    fun toJsonString(moshi: Moshi): String {
        val buffer = Buffer()
        // use closes the writer after the object is written and before the buffer is read.
        JsonWriter.of(buffer).use { writer ->
            writer.beginObject()
            toJson(moshi, writer)
            writer.endObject()
        }
        return buffer.readUtf8()
    }

    companion object {
        /** The same messages give the same id. */
        fun generateParcelId(messages: List<UpstreamMessage>): String =
                UUID.nameUUIDFromBytes(messages.joinToString(",") { it.messageId }.toByteArray()).toString()
    }
}
