/*
 * Logs any Throwable at error level under the FCM tag. LOG_ERROR is a shared instance with no
 * state.
 */
package co.brimevio.plus.fcm.location

import co.brimevio.plus.utils.log.Plog

import io.reactivex.functions.Consumer

class ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Plog.error("FCM", e)
    }

    companion object {
        val LOG_ERROR = ErrorLogConsumer()
    }
}
