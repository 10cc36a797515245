package co.brimevio.plus.utils.log

/**
 * Logging entry point of the SDK.
 *
 * Each level is an object that can be invoked directly:
 * ```
 * Plog.debug("Tag", "message", "key" to value)
 * Plog.warn("Tag", "SubTag", "message", throwable, "key" to value)
 * Plog.error("Tag", throwable)
 * ```
 * or used as a builder:
 * ```
 * Plog.warn.message("message").withTag("Tag").withError(e).useLogCatLevel(LogLevel.ERROR).log()
 * ```
 * Every item goes through [Plogger], which writes it to android.util.Log (tag "Brimevio").
 */
object Plog {
    /**
     * Shared instances with no per-call state; every call builds a new LogItem.
     */
    @JvmField val trace = LevelLogger(LogLevel.TRACE)
    @JvmField val debug = LevelLogger(LogLevel.DEBUG)
    @JvmField val info = LevelLogger(LogLevel.INFO)
    @JvmField val warn = LevelLogger(LogLevel.WARN)
    @JvmField val error = LevelLogger(LogLevel.ERROR)
    @JvmField val wtf = LevelLogger(LogLevel.WTF)

    /** The logger all levels write to; the default one writes to logcat. */
    @JvmStatic
    var logger: Plogger = Plogger()

    /**
     * A log level. The overloads take tags first, then the message, an optional throwable and
     * any number of key/value pairs that are attached as log data.
     */
    class LevelLogger internal constructor(val level: LogLevel) {

        // With three String arguments the two-tag overload is chosen: invoke("A", "B", "m") logs
        // "m" with tags A and B.
        operator fun invoke(tag: String, message: String, vararg data: Pair<String, Any?>) =
                log(listOf(tag), message, null, data)

        operator fun invoke(tag: String, tag2: String, message: String, vararg data: Pair<String, Any?>) =
                log(listOf(tag, tag2), message, null, data)

        operator fun invoke(tag: String, message: String, error: Throwable?, vararg data: Pair<String, Any?>) =
                log(listOf(tag), message, error, data)

        operator fun invoke(tag: String, tag2: String, message: String, error: Throwable?, vararg data: Pair<String, Any?>) =
                log(listOf(tag, tag2), message, error, data)

        // A throwable without a message is logged with its class's simple name as the message.
        operator fun invoke(tag: String, error: Throwable) =
                log(listOf(tag), error.message ?: error.javaClass.simpleName, error, emptyArray())

        /** Starts a builder at this level. */
        fun message(message: String): LogItem = LogItem(logger, level).message(message)

        // Reads Plog.logger at call time, so a replaced logger takes effect for the next item. A
        // builder from message() keeps the logger it started with.
        private fun log(tags: List<String>, message: String, error: Throwable?, data: Array<out Pair<String, Any?>>) {
            val item = LogItem(logger, level).message(message)
            // Tags keep call order, which is the order they are printed in.
            tags.forEach { item.withTag(it) }
            error?.let { item.withError(it) }
            // A repeated key keeps the last value, in the position where the key was first added.
            data.forEach { item.withData(it.first, it.second) }
            item.log()
        }
    }
}
