/*
 * Converts IntentAction to and from JSON objects whose keys uri, action, category,
 * market_package_name and resolvers map, in that order, to the data, action, categories,
 * marketPackageName and resolvers properties. Reading walks the object once and stores each known
 * field with a flag saying it appeared. It skips unknown keys and then builds the result, taking
 * every absent field from a default-constructed IntentAction. Writing emits all five keys in a
 * fixed order, including keys whose value is null.
 */
package co.brimevio.plus.inappmessaging.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IntentActionJsonAdapter(moshi: Moshi) : JsonAdapter<IntentAction>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson depend on
     * those indexes, so inserting a key here shifts the meaning of every branch after it.
     */
    private val options = JsonReader.Options.of("uri", "action", "category",
            "market_package_name", "resolvers")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
            emptySet(), "data")
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "categories")

    override fun fromJson(reader: JsonReader): IntentAction {
        reader.beginObject()
        var data: String? = null
        var action: String? = null
        var categories: List<String>? = null
        var marketPackage: String? = null
        var resolvers: List<String>? = null
        // The Set flags tell an absent key from a key given an explicit null: an explicit null is
        // kept as null, while an absent key falls back to the value in the default IntentAction.
        var dataSet = false
        var actionSet = false
        var categoriesSet = false
        var marketPackageSet = false
        var resolversSet = false
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> {
                data = nullableStringAdapter.fromJson(reader)
                dataSet = true
            }
            1 -> {
                action = nullableStringAdapter.fromJson(reader)
                actionSet = true
            }
            2 -> {
                categories = nullableListOfStringAdapter.fromJson(reader)
                categoriesSet = true
            }
            3 -> {
                marketPackage = nullableStringAdapter.fromJson(reader)
                marketPackageSet = true
            }
            4 -> {
                resolvers = nullableListOfStringAdapter.fromJson(reader)
                resolversSet = true
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // For input {"uri": "x"} the result has data "x", and the other four properties equal
        // those of IntentAction().
        val defaultResult = IntentAction()
        return IntentAction(
                data = if (dataSet) data else defaultResult.data,
                action = if (actionSet) action else defaultResult.action,
                categories = if (categoriesSet) categories else defaultResult.categories,
                marketPackageName = if (marketPackageSet) marketPackage else defaultResult.marketPackageName,
                resolvers = if (resolversSet) resolvers else defaultResult.resolvers)
    }

    override fun toJson(writer: JsonWriter, value: IntentAction?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        nullableStringAdapter.toJson(writer, value.data)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value.action)
        writer.name("category")
        nullableListOfStringAdapter.toJson(writer, value.categories)
        writer.name("market_package_name")
        nullableStringAdapter.toJson(writer, value.marketPackageName)
        writer.name("resolvers")
        nullableListOfStringAdapter.toJson(writer, value.resolvers)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(IntentAction)"
    }
}
