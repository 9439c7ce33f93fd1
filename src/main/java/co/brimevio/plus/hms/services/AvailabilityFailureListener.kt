/*
 * Ends an Rx Single with a failed HMS task's exception; tryOnError skips the global handler once
 * disposed.
 */
package co.brimevio.plus.hms.services

import com.huawei.hmf.tasks.OnFailureListener
import io.reactivex.SingleEmitter

class AvailabilityFailureListener(
        private val emitter: SingleEmitter<*>
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        emitter.tryOnError(e)
    }
}
