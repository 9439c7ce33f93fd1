/*
 * Logs a failed public IP lookup as a Datalytics warning that carries the error and the requested
 * URL, shown in logcat at debug level.
 */
package co.brimevio.plus.datalytics.publicip

import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import io.reactivex.functions.Consumer

class PublicIpErrorLogger(private val url: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Plog.warn.message("Getting public ip info failed")
            .withTag("Datalytics")
            .withError(e)
            .withData("URL", url)
            .useLogCatLevel(LogLevel.DEBUG)
            .log()
    }
}
