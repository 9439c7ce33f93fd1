/*
 * Converts DisplayCondition to and from JSON with keys event, start_time, end_time, count and
 * time_gap. Reading uses presence flags for the four nullable fields, so an explicit null
 * overrides the default while a missing key keeps it. time_gap instead rejects null and falls back
 * to the default only when absent. The result is a copy of a default DisplayCondition with the
 * parsed values applied, and writing emits all five keys.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Date

class DisplayConditionJsonAdapter(moshi: Moshi) : JsonAdapter<DisplayCondition>() {
    /**
     * The branch numbers in fromJson are positions in this list, so start_time is 1 and time_gap
     * is 4; reordering the names changes which field each branch fills.
     */
    private val options = JsonReader.Options.of("event",
            "start_time", "end_time", "count", "time_gap")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
            emptySet(), "event")
    private val nullableDateAdapter = moshi.adapter<Date?>(Date::class.java,
            emptySet(), "startTime")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "count")
    /**
     * This adapter is for the primitive int type and backs the non-null timeGap property, unlike
     * count, which goes through the nullable boxed adapter.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "timeGap")

    override fun fromJson(reader: JsonReader): DisplayCondition {
        reader.beginObject()
        var event: String? = null
        var startTime: Date? = null
        var endTime: Date? = null
        var count: Int? = null
        var timeGap: Int? = null
        var eventSet = false
        var startTimeSet = false
        var endTimeSet = false
        var countSet = false
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> {
                event = nullableStringAdapter.fromJson(reader)
                eventSet = true
            }
            1 -> {
                startTime = nullableDateAdapter.fromJson(reader)
                startTimeSet = true
            }
            2 -> {
                endTime = nullableDateAdapter.fromJson(reader)
                endTimeSet = true
            }
            3 -> {
                count = nullableIntAdapter.fromJson(reader)
                countSet = true
            }
            4 -> {
                // time_gap needs no Set flag: a null value throws JsonDataException with the
                // reader path, so a non-null timeGap after the loop already means the key was
                // present.
                timeGap = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'timeGap' was null at ${reader.path}")
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        val defaultResult = DisplayCondition()
        // For {"count": null} the copy has count null even if the default count is not null, while
        // {} returns a DisplayCondition equal to the default in every field.
        return defaultResult.copy(
                event = if (eventSet) event else defaultResult.event,
                startTime = if (startTimeSet) startTime else defaultResult.startTime,
                endTime = if (endTimeSet) endTime else defaultResult.endTime,
                count = if (countSet) count else defaultResult.count,
                timeGap = timeGap ?: defaultResult.timeGap)}

    override fun toJson(writer: JsonWriter, value: DisplayCondition?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event")
        nullableStringAdapter.toJson(writer, value.event)
        writer.name("start_time")
        nullableDateAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        nullableDateAdapter.toJson(writer, value.endTime)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value.count)
        writer.name("time_gap")
        intAdapter.toJson(writer, value.timeGap)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DisplayCondition)"
    }
}
