/*
 * Converts ImpressionMessage to and from a JSON object with keys "orig_msg_id", "impression_count"
 * and "time", handing each field to an adapter taken from the Moshi instance at construction.
 * Reading accepts the keys in any order and skips unknown ones before building the message.
 * Writing emits the three keys in a fixed order.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImpressionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<Any>() {
    /**
     * The key order sets the indexes: selectName returns 0, 1 or 2 to match the when branches in
     * fromJson, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orig_msg_id", "impression_count", "time")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "originalMessageId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "impressionCount")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

    /**
     * An explicit JSON null for any known key fails at once. A missing id or count fails only
     * after the object is closed, while a missing time is allowed.
     */
    override fun fromJson(reader: JsonReader): Any? {
        var originalMessageId: String? = null
        var impressionCount: Int? = null
        var time: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    originalMessageId = nullableStringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'originalMessageId' was null at ${reader.path}")
                }
                1 -> {
                    impressionCount = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'impressionCount' was null at ${reader.path}")
                }
                2 -> {
                    time = timeAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'time' was null at ${reader.path}")
                }
                -1 -> {
                    // Unrecognized name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"orig_msg_id":"a"} arrives here with impressionCount still null and throws
        // the missing-property error.
        val result = ImpressionMessage(originalMessageId = originalMessageId
            ?: throw JsonDataException("Required property 'originalMessageId' missing at ${reader.path}"), impressionCount = impressionCount
            ?: throw JsonDataException("Required property 'impressionCount' missing at ${reader.path}"))
        // When "time" was absent, the value the constructor gave stays in place instead of being
        // replaced by null.
        result.time = time ?: result.time
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Any?) {
        // A null value throws here, and a value of any other type fails the cast with
        // ClassCastException.
        val value = value_ as ImpressionMessage? ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("orig_msg_id")
        nullableStringAdapter.toJson(writer, value.originalMessageId)
        writer.name("impression_count")
        intAdapter.toJson(writer, value.impressionCount)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ImpressionMessage)"
    }

}
