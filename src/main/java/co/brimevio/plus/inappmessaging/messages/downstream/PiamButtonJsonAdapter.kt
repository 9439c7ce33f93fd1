/*
 * Converts PiamButton to and from JSON with keys action, text, color, bg, dir and size. action
 * must be non-null when present and is read through the adapter the Moshi instance provides for
 * Action. text, color and bg go straight to the PiamButton constructor, so a missing key and an
 * explicit null both give null. dir and size use presence flags to choose between the parsed value
 * and the constructor default. Writing emits all six keys in order.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.inappmessaging.actioncore.Action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PiamButtonJsonAdapter(moshi: Moshi) : JsonAdapter<PiamButton>() {
    private val options = JsonReader.Options.of("action", "text",
            "color", "bg", "dir", "size")
    /**
     * Moshi.adapter throws when it cannot build an adapter for Action, so constructing this
     * adapter fails unless the supplied Moshi can handle that type.
     */
    private val actionAdapter = moshi.adapter<Action>(Action::class.java,
            emptySet(), "action")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
            emptySet(), "text")
    private val nullableViewDirectionAdapter = moshi.adapter<ViewDirection?>(ViewDirection::class.java,
            emptySet(), "textDirection")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "textSize")

    override fun fromJson(reader: JsonReader): PiamButton {
        reader.beginObject()
        var action: Action? = null
        var text: String? = null
        var color: String? = null
        var bg: String? = null
        var textDirection: ViewDirection? = null
        var textSize: Int? = null
        var textDirectionSet = false
        var textSizeSet = false
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> {
                // An explicit JSON null for action is rejected with JsonDataException and the
                // reader path, instead of falling back to the default action.
                action = actionAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'action' was null at ${reader.path}")
            }
            1 -> {
                text = nullableStringAdapter.fromJson(reader)
            }
            2 -> {
                color = nullableStringAdapter.fromJson(reader)
            }
            3 -> {
                bg = nullableStringAdapter.fromJson(reader)
            }
            4 -> {
                textDirection = nullableViewDirectionAdapter.fromJson(reader)
                textDirectionSet = true
            }
            5 -> {
                textSize = nullableIntAdapter.fromJson(reader)
                textSizeSet = true
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // reference is built first so that the defaults of action, textDirection and textSize come
        // from the constructor, and copy then overrides them. For {"text":"OK","size":null} the
        // result has text OK and textSize null, with action and textDirection taken from
        // reference.
        val reference = PiamButton(text = text, color = color, bg = bg)
        return reference.copy(
                action = action ?: reference.action,
                textDirection = if (textDirectionSet) textDirection else reference.textDirection,
                textSize = if (textSizeSet) textSize else reference.textSize
        )
    }

    override fun toJson(writer: JsonWriter, value: PiamButton?) {
        if (value == null) throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)
        writer.name("bg")
        nullableStringAdapter.toJson(writer, value.bg)
        writer.name("dir")
        nullableViewDirectionAdapter.toJson(writer, value.textDirection)
        writer.name("size")
        nullableIntAdapter.toJson(writer, value.textSize)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PiamButton)"
    }
}
