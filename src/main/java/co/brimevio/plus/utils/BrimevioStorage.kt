/*
 * Property delegates backed by one private SharedPreferences file. Each read goes straight to the
 * preferences, and each write is applied in the background.
 */
package co.brimevio.plus.utils

import android.content.Context
import co.brimevio.plus.internal.BrimevioMoshi
import javax.inject.Inject
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The SDK's storage: properties kept in its SharedPreferences file, as property delegates. Objects
 * are kept as their JSON through the SDK's Moshi.
 */
class BrimevioStorage @Inject constructor(context: Context, private val moshi: BrimevioMoshi) {
    private val preferences = context.getSharedPreferences("brimevio_store", Context.MODE_PRIVATE)

    fun storedString(key: String, default: String): ReadWriteProperty<Any?, String> =
            object : ReadWriteProperty<Any?, String> {
                // A missing key, or a stored null, reads as the default.
                override fun getValue(thisRef: Any?, property: KProperty<*>): String =
                        preferences.getString(key, default) ?: default

                override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
                    // apply() writes to disk in the background, but a later read in this process
                    // already sees the new value.
                    preferences.edit().putString(key, value).apply()
                }
            }

    fun <T : Any> storedObject(key: String, default: T, type: Class<T>): ReadWriteProperty<Any?, T> =
            object : ReadWriteProperty<Any?, T> {
                // The value is kept as JSON. A missing key, or JSON that the adapter reads as
                // null, gives the default.
                override fun getValue(thisRef: Any?, property: KProperty<*>): T =
                        preferences.getString(key, null)?.let { moshi.adapter(type).fromJson(it) } ?: default

                override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                    // The object is written with the same Moshi adapter that reads it back, so its
                    // type must round-trip through that adapter.
                    preferences.edit().putString(key, moshi.adapter(type).toJson(value)).apply()
                }
            }
}
