/*
 * Pairs an injected Context with one constant tag string per instance.
 */
package co.brimevio.plus.notification.icon

import android.content.Context
import javax.inject.Inject

class WakeLockHelper @Inject constructor(
    val context: Context
) {
    val wakeLockTag: String = "co.brimevio.plus:WAKE_LOCK"
}
