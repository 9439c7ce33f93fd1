/*
 * Holds one injected Android Context, exposed unchanged through its property.
 */
package co.brimevio.plus.notification.icon

import android.content.Context
import javax.inject.Inject

class ContextHolder @Inject constructor(
    val context: Context
)
