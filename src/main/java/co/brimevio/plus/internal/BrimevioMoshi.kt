package co.brimevio.plus.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * The SDK's Moshi. Each part may [enhance] it with its own adapters; later adapters come before
 * earlier ones.
 */
class BrimevioMoshi(var moshi: Moshi) {
    /**
     * Synchronized so two enhancers never both build on the same old Moshi and lose one's
     * adapters.
     */
    @Synchronized
    fun enhance(enhancer: (Moshi.Builder) -> Unit) {
        moshi = moshi.newBuilder().also(enhancer).build()
    }

    /**
     * Both adapter calls read moshi when called, so adapters from a later enhance are used.
     */
    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)
}
