/*
 * Logs a failed advertising-ID lookup as a warning under the FCM tag and replaces the error with a
 * value, so the lookup does not fail.
 */
package co.brimevio.plus.fcm.location

import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Function

class AdvertisingIdErrorHandler : Function<Throwable, String> {
    override fun apply(e: Throwable): String {
        Plog.warn.withTag("FCM")
                .useLogCatLevel(LogLevel.DEBUG)
                .message("Failed to fetch Google AdvertisingID")
                .withData("Cause", e.message)
                .log()
        // The empty string means "no ID", the same value AdvertisingIdSingle emits when Play
        // services are missing.
        return ""
    }

    companion object {
        val FALLBACK = AdvertisingIdErrorHandler()
    }
}
