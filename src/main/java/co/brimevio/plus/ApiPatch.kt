package co.brimevio.plus

import com.squareup.moshi.JsonAdapter

/**
 * Turns the flat string data a push service delivers into the JSON of a downstream parcel.
 */
object ApiPatch {
    /**
     * A push message's values are strings; those holding a JSON object or list become that value.
     * Other strings, and ones that do not parse, stay as they are.
     */
    fun parseDownstreamParcelObjectStrings(data: Map<String, String>, anyAdapter: JsonAdapter<Any>): Map<String, Any?> =
            data.mapValues { (_, value) ->
                val trimmed = value.trim()
                // Only values whose trimmed text starts with "{" or "[" are parsed. For example, '
                // {"a": 1} ' becomes the map {a=1.0}.
                if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                    try {
                        anyAdapter.fromJson(trimmed)
                    } catch (e: Exception) {
                        // On a parse failure the original value is kept, untrimmed.
                        value
                    }
                } else {
                    value
                }
            }

    /**
     * A legacy message stands at the root with its type under "t": it moves under its type's key,
     * as a parcel holds its messages. A root with no "t" is already a parcel.
     */
    fun extractLegacyStyleMessageFromRoot(parcel: Map<String, Any?>, anyAdapter: JsonAdapter<Any>): Map<String, Any?> {
        // "t" may be "3" or 3.0 after parsing, and both give key "3". A missing or non-numeric "t"
        // returns the parcel unchanged.
        val type = parcel["t"]?.toString()?.toDoubleOrNull()?.toInt() ?: return parcel
        val message = parcel.filterKeys { it != "t" && it != "courier" }
        // Only "courier" stays at the root. For example, {t=3, courier=x, a=1} becomes {courier=x,
        // 3={a=1}}.
        return parcel.filterKeys { it == "courier" } + (type.toString() to message)
    }

    /** The parcel gets the given id as its "message_id". */
    fun injectMessageIdInParcel(parcel: Map<String, Any?>, messageId: String): Map<String, Any?> =
            parcel + ("message_id" to messageId)
}
