/*
 * Ends a Maybe with the last known location from a successful HMS task, after tracing its
 * coordinates and time.
 */
package co.brimevio.plus.hms.services

import android.location.Location
import co.brimevio.plus.utils.log.Plog
import com.huawei.hmf.tasks.OnSuccessListener
import io.reactivex.MaybeEmitter

class LastLocationSuccessListener(
        private val emitter: MaybeEmitter<Location>
) : OnSuccessListener<Location> {
    override fun onSuccess(location: Location?) {
        Plog.trace(
                "HMS", "Last known location retrieved",
                "Location" to location?.let { "${it.latitude} ${it.longitude}" },
                "Time" to location?.time
        )
        // A successful task can still carry no location; the Maybe then completes empty rather
        // than failing, and the trace logs both fields as null.
        if (location == null) {
            emitter.onComplete()
        } else {
            emitter.onSuccess(location)
        }
    }
}
