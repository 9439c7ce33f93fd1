/*
 * Logs any error from restoring upstream messages, wrapped in a restore exception with a fixed
 * message.
 */
package co.brimevio.plus.upstream

import co.brimevio.plus.messaging.MessageRestoreException
import co.brimevio.plus.utils.log.Plog

object RestoreErrorLogger: (Throwable) -> Unit {
    override fun invoke(ex: Throwable) {
        Plog.error(
                "Messaging",
                MessageRestoreException("Restoring upstream messages failed", ex)
        )
    }
}
