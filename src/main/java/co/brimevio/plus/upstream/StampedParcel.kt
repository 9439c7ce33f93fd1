package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.UpstreamParcel
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * An [UpstreamParcel] that provides stamp data in the JSON output
 */
class StampedParcel(
        parcel: UpstreamParcel,
        val stamp: Map<String, Any?>
) : UpstreamParcel(parcel.parcelId, parcel.messages) {
    /**
     * Stamp fields are written into the same JSON object, after the base parcel fields, in map
     * iteration order. A null value, or one of a type not listed below, is written as null, so its
     * field is left out unless the writer serializes nulls.
     */
    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        super.toJson(moshi, writer)

        for ((key, value) in stamp) {
            writer.name(key)

            when (value) {
                is String -> writer.value(value)
                is Int -> writer.value(value)
                is Boolean -> writer.value(value)
                is Long -> writer.value(value)
                is Double -> writer.value(value)
                else -> writer.nullValue()
            }
        }
    }
}
