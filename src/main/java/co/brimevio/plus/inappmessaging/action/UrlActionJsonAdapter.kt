/*
 * Reads a JSON object into UrlAction and writes one back as {"url": ..}; reading keeps only the
 * url key.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes UrlAction, whose one key "url" is required and not null. Moshi finds this
 * adapter by name, since UrlAction asks for a generated adapter.
 */
class UrlActionJsonAdapter(moshi: Moshi) : JsonAdapter<UrlAction>() {
    /**
     * Pre-encoded key list for selectName; index 0 is url.
     */
    private val options = JsonReader.Options.of("url")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): UrlAction {
        var url: String? = null
        reader.beginObject()
        // Any other key gives -1 and is skipped along with its value; if the url key repeats, the
        // last value is kept.
        while (reader.hasNext()) when (reader.selectName(options)) {
            // The String adapter rejects a url that is not a string; an explicit null throws here.
            0 -> url = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // Reached when the object had no url key at all, as in {}.
        return UrlAction(url ?: throw JsonDataException("Required property 'url' missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: UrlAction?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UrlAction)"
}
