/*
 * Writes the SDK's log lines to logcat through LogItem. Each level property and each direct call
 * starts a fresh item. The builder methods fill in its tags, message, error and ordered data, and
 * log() joins them into one tag and one text for a single Log.println. The direct calls fill the
 * new item and log it at once, so nothing set for one line reaches another.
 */
package co.brimevio.plus.utils.log

import android.util.Log

/**
 * The SDK's logger, onto logcat. A line has a level, one or more tags, a message, an optional
 * error and key-value data; it is written at its level's logcat priority unless
 * [LogItem.useLogCatLevel] asks for another.
 *
 * Two forms: the builder (`Plog.warn.withTag("HMS").message("...").log()`) and direct calls with
 * one or two tags (`Plog.debug("Messaging", "HMS", "Parcel received", "Id" to id)`).
 */
object Plog {
    /**
     * Each read of these properties builds a new LogItem, so a builder chain never shares tags or
     * data with another line.
     */
    val trace get() = LogItem(LogLevel.TRACE)
    val debug get() = LogItem(LogLevel.DEBUG)
    val info get() = LogItem(LogLevel.INFO)
    val warn get() = LogItem(LogLevel.WARN)
    val error get() = LogItem(LogLevel.ERROR)

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) = trace.direct(listOf(tag), message, null, data)
    fun trace(tag: String, subTag: String, message: String, vararg data: Pair<String, Any?>) = trace.direct(listOf(tag, subTag), message, null, data)
    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) = debug.direct(listOf(tag), message, null, data)
    fun debug(tag: String, subTag: String, message: String, vararg data: Pair<String, Any?>) = debug.direct(listOf(tag, subTag), message, null, data)
    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) = info.direct(listOf(tag), message, null, data)
    fun info(tag: String, subTag: String, message: String, vararg data: Pair<String, Any?>) = info.direct(listOf(tag, subTag), message, null, data)
    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) = warn.direct(listOf(tag), message, null, data)
    fun warn(tag: String, subTag: String, message: String, vararg data: Pair<String, Any?>) = warn.direct(listOf(tag, subTag), message, null, data)
    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) = error.direct(listOf(tag), message, null, data)
    /**
     * The message is the throwable's own message, which may be null; log() then writes an empty
     * message followed by the stack trace.
     */
    fun error(tag: String, error: Throwable, vararg data: Pair<String, Any?>) = this.error.direct(listOf(tag), error.message, error, data)
    fun error(tag: String, subTag: String, message: String, error: Throwable?, vararg data: Pair<String, Any?>) =
            this.error.direct(listOf(tag, subTag), message, error, data)

    class LogItem(private val level: LogLevel) {
        private val tags = mutableListOf<String>()
        private var message: String? = null
        private var error: Throwable? = null
        // A linked map keeps the data in the order it was added; a repeated key keeps its first
        // position but takes the last value.
        private val data = linkedMapOf<String, Any?>()
        // The priority written comes from this field alone; the level given at construction serves
        // only as its default.
        private var logCatLevel = level

        fun withTag(vararg tags: String) = apply { this.tags.addAll(tags) }
        fun message(message: String) = apply { this.message = message }
        fun withError(error: Throwable?) = apply { this.error = error }
        fun withData(key: String, value: Any?) = apply { data[key] = value }
        fun useLogCatLevel(level: LogLevel) = apply { logCatLevel = level }

        fun log() {
            // With no tag a fixed default tag is used; tags "Messaging" and "HMS" give the single
            // tag "Messaging HMS".
            val tag = if (tags.isEmpty()) "Brimevio" else tags.joinToString(" ")
            var text = message ?: ""
            // Message "Parcel failed" with data Id to p1 gives "Parcel failed  Id: p1"; a null
            // value prints as null, and with no message the text starts with the two spaces.
            if (data.isNotEmpty()) text += "  " + data.entries.joinToString(", ") { "${it.key}: ${it.value}" }
            // The stack trace goes on its own line after the message and the data.
            error?.let { text += "\n" + Log.getStackTraceString(it) }
            Log.println(logCatLevel.priority, tag, text)
        }

        // Tags are added to any already set, while message and error replace the current ones.
        internal fun direct(tags: List<String>, message: String?, error: Throwable?, data: Array<out Pair<String, Any?>>) {
            this.tags.addAll(tags)
            this.message = message
            this.error = error
            data.forEach { withData(it.first, it.second) }
            log()
        }
    }
}
