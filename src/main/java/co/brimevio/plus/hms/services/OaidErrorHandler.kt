/*
 * Recovers from a failed OAID fetch by logging the error message at debug logcat level and
 * returning an empty string, matching the empty-string fallback of AdvertisingIdSubscriber.
 */
package co.brimevio.plus.hms.services

import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import io.reactivex.functions.Function

class OaidErrorHandler : Function<Throwable, String> {
    override fun apply(e: Throwable): String {
        Plog.warn
                .withTag("HMS")
                .useLogCatLevel(LogLevel.DEBUG)
                .message("Failed to fetch Huawei OAID")
                .withData("Cause", e.message)
                .log()
        return ""
    }

    companion object {
        val instance = OaidErrorHandler()
    }
}
