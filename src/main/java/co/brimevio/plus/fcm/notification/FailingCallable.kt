/*
 * A Callable whose call always throws the exception it was built with.
 */
package co.brimevio.plus.fcm.notification

import java.util.concurrent.Callable

class FailingCallable<V>(private val error: Exception) : Callable<V> {
    override fun call(): V {
        throw error
    }
}
