/*
 * Spans of time as an amount in a TimeUnit, with builders, a clock read and a Moshi adapter that
 * writes a span as its milliseconds.
 */
package co.brimevio.plus.utils

import java.util.concurrent.TimeUnit

/**
 * A span of time in a unit.
 */
data class Time(val time: Long, val timeUnit: TimeUnit) {
    fun toMillis(): Long = timeUnit.toMillis(time)
}

fun millis(time: Long) = Time(time, TimeUnit.MILLISECONDS)
fun seconds(time: Long) = Time(time, TimeUnit.SECONDS)

object TimeUtils {
    @JvmStatic
    fun nowMillis(): Long = System.currentTimeMillis()
}

/**
 * Time in JSON: its milliseconds.
 */
object TimeJsonAdapter : com.squareup.moshi.JsonAdapter<Time>() {
    /**
     * Reading always gives milliseconds: seconds(5) is written as 5000 and comes back as
     * millis(5000), which is not equal to seconds(5).
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): Time = millis(reader.nextLong())

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: Time?) {
        writer.value(value?.toMillis())
    }
}
