package co.brimevio.plus.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * A parcel a courier received: its id and its messages by message type, each message still as its
 * JSON value. In JSON the id is "message_id", and each message type is a key whose value is one
 * message object or a list of them: `{"message_id": "p1", "40": [{...}, {...}]}`. Other keys are
 * ignored.
 */
class DownstreamParcel(val parcelId: String, val messages: Map<Int, List<Any>>) {

    object Adapter : JsonAdapter<DownstreamParcel>() {
        override fun fromJson(reader: JsonReader): DownstreamParcel {
            var parcelId: String? = null
            val messages = linkedMapOf<Int, List<Any>>()
            try {
                reader.beginObject()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    // Only keys that are whole numbers are message types; any other key but
                    // message_id is skipped.
                    val type = name.toIntOrNull()
                    when {
                        name == "message_id" -> parcelId = reader.nextString()
                        // A list keeps its non-null items and a single object becomes a one-item
                        // list. A repeated type key replaces the earlier one.
                        type != null -> when (val value = reader.readJsonValue()) {
                            is List<*> -> messages[type] = value.filterNotNull()
                            // A null value adds no entry for its type.
                            null -> {}
                            else -> messages[type] = listOf(value)
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } catch (e: Exception) {
                // Any read failure, including a non-string message_id, becomes a
                // ParcelParseException naming the path where reading stopped.
                throw ParcelParseException("Invalid downstream parcel at ${reader.path}", e)
            }
            // A parcel without message_id is rejected even when its messages parsed.
            return DownstreamParcel(parcelId ?: throw ParcelParseException("Downstream parcel has no message_id"), messages)
        }

        override fun toJson(writer: JsonWriter, value: DownstreamParcel?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            writer.name("message_id").value(value.parcelId)
            for ((type, list) in value.messages) {
                // Each type is written as a list, even one that was read from a single object.
                writer.name(type.toString()).jsonValue(list)
            }
            writer.endObject()
        }
    }
}
