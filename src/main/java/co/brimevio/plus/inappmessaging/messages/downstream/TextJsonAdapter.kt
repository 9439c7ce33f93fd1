/*
 * Converts Text to and from JSON with keys text, size, color, dir and bg_color. All five fields
 * are nullable and each has a presence flag. After reading, a key that appeared, even with null,
 * replaces the value from a default Text, while an absent key keeps it. Unknown keys are skipped,
 * and writing emits every key in the same fixed order regardless of null values.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TextJsonAdapter(moshi: Moshi) : JsonAdapter<Text>() {
    /**
     * dir maps to direction and bg_color to bgColor; the indexes 0 to 4 in fromJson follow the
     * order of this list.
     */
    private val options = JsonReader.Options.of("text", "size", "color",
            "dir", "bg_color")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
            emptySet(), "text")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "size")
    /**
     * ViewDirection is read through the adapter the Moshi instance provides, so the accepted JSON
     * form of a direction is whatever that adapter reads and writes.
     */
    private val nullableViewDirectionAdapter = moshi.adapter<ViewDirection?>(ViewDirection::class.java,
            emptySet(), "direction")

    override fun fromJson(reader: JsonReader): Text {
        reader.beginObject()
        var text: String? = null
        var size: Int? = null
        var color: String? = null
        var direction: ViewDirection? = null
        var bgColor: String? = null
        var textSet = false
        var sizeSet = false
        var colorSet = false
        var directionSet = false
        var bgColorSet = false
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> {
                text = nullableStringAdapter.fromJson(reader)
                textSet = true
            }
            1 -> {
                size = nullableIntAdapter.fromJson(reader)
                sizeSet = true
            }
            2 -> {
                color = nullableStringAdapter.fromJson(reader)
                colorSet = true
            }
            3 -> {
                direction = nullableViewDirectionAdapter.fromJson(reader)
                directionSet = true
            }
            4 -> {
                bgColor = nullableStringAdapter.fromJson(reader)
                bgColorSet = true
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        val defaultResult = Text()
        // For {"size": 14, "dir": null} the result has size 14 and direction null, and text, color
        // and bgColor equal those of Text().
        return defaultResult.copy(
                text = if (textSet) text else defaultResult.text,
                size = if (sizeSet) size else defaultResult.size,
                color = if (colorSet) color else defaultResult.color,
                direction = if (directionSet) direction else defaultResult.direction,
                bgColor = if (bgColorSet) bgColor else defaultResult.bgColor)
    }

    override fun toJson(writer: JsonWriter, value: Text?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("size")
        nullableIntAdapter.toJson(writer, value.size)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)
        writer.name("dir")
        nullableViewDirectionAdapter.toJson(writer, value.direction)
        writer.name("bg_color")
        nullableStringAdapter.toJson(writer, value.bgColor)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Text)"
    }
}
