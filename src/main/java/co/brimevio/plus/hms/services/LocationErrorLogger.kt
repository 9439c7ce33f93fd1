/*
 * Logs any Rx error under the HMS tag; it holds no state, so one shared instance serves every
 * caller.
 */
package co.brimevio.plus.hms.services

import co.brimevio.plus.utils.log.Plog
import io.reactivex.functions.Consumer

class LocationErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Plog.error("HMS", error)
    }

    companion object {
        val instance = LocationErrorLogger()
    }
}
