/*
 * Handles a failed HMS last-location task by logging the exception as a warning under the HMS tag
 * and then ending the Maybe with that error.
 */
package co.brimevio.plus.hms.services

import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import com.huawei.hmf.tasks.OnFailureListener
import io.reactivex.MaybeEmitter

class LastLocationFailureListener(
        private val emitter: MaybeEmitter<*>
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Plog.warn.withTag("HMS")
                .message("Failed to get last location")
                .withError(e)
                .useLogCatLevel(LogLevel.DEBUG)
                .log()
        // tryOnError drops the error instead of raising it globally if the subscriber has already
        // disposed.
        emitter.tryOnError(e)
    }
}
