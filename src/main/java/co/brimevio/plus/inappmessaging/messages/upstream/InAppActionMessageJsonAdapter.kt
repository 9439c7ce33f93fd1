/*
 * Converts InAppActionMessage to and from a JSON object with keys "orig_msg_id", "action",
 * "btn_id" and "time", using per-field adapters obtained from Moshi. Parsing accepts the keys in
 * any order and skips unknown ones. The id and action must be present and non-null, time may be
 * absent, and only btn_id may be an explicit null. Writing passes all four fields to their
 * adapters in this fixed order.
 */
package co.brimevio.plus.inappmessaging.messages.upstream

import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InAppActionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<Any>() {
    private val options: JsonReader.Options = JsonReader.Options.of("orig_msg_id", "action", "btn_id", "time")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "originalMessageId")
    private val responseActionAdapter: JsonAdapter<InAppActionMessage.InAppResponseAction> = moshi.adapter(InAppActionMessage.InAppResponseAction::class.java, emptySet(), "action")
    /**
     * The boxed Int type lets this adapter carry null, unlike the primitive int adapter used for
     * the impression count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "responseButtonId")
    private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

    override fun fromJson(reader: JsonReader): Any? {
        var originalMessageId: String? = null
        var action: InAppActionMessage.InAppResponseAction? = null
        var responseButtonId: Int? = null
        // Tells an absent "btn_id" apart from one present as null. Both leave responseButtonId
        // null, but only presence sets this flag, and the flag decides which value reaches the
        // second constructor call.
        var responseButtonIdSet = false
        var time: Time? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    originalMessageId = nullableStringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'originalMessageId' was null at ${reader.path}")
                }
                1 -> {
                    action = responseActionAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'action' was null at ${reader.path}")
                }
                2 -> {
                    // There is no null check here, so "btn_id": null is accepted and kept as null.
                    responseButtonId = nullableIntAdapter.fromJson(reader)
                    responseButtonIdSet = true
                }
                3 -> {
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
        // Built only to obtain the default button id when "btn_id" was absent
        val defaults = InAppActionMessage(originalMessageId = originalMessageId
            ?: throw JsonDataException("Required property 'originalMessageId' missing at ${reader.path}"), action = action
            ?: throw JsonDataException("Required property 'action' missing at ${reader.path}"), responseButtonId = null)
        // With only orig_msg_id and action in the JSON, the id comes from
        // defaults.responseButtonId; adding "btn_id":3 passes 3 through directly.
        val result = InAppActionMessage(originalMessageId = originalMessageId, action = action,
            responseButtonId = if (responseButtonIdSet) responseButtonId else defaults.responseButtonId)
        // A missing "time" keeps the value the constructor set.
        result.time = time ?: result.time
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Any?) {
        // A null value throws here, and a value of any other type fails the cast with
        // ClassCastException.
        val value = value_ as InAppActionMessage? ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("orig_msg_id")
        nullableStringAdapter.toJson(writer, value.originalMessageId)
        writer.name("action")
        responseActionAdapter.toJson(writer, value.action)
        writer.name("btn_id")
        // A null button id goes to the nullable adapter instead of throwing.
        nullableIntAdapter.toJson(writer, value.responseButtonId)
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(InAppActionMessage)"
    }

}
