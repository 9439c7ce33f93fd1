package co.brimevio.plus.utils.log

import android.util.Log

/**
 * Log levels in ascending order, each with the logcat priority it is written at.
 */
enum class LogLevel(val priority: Int) {
    /**
     * TRACE has no logcat priority of its own and is written at VERBOSE.
     */
    TRACE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}
