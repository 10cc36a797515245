package co.brimevio.plus.utils.log

import android.util.Log

/**
 * Writes [LogItem]s to android.util.Log and supports aggregation: items logged with the same
 * aggregation key within the aggregation window are collected and written as one item built by
 * the given aggregator function.
 */
open class Plogger(private val logcatTag: String = "Brimevio") {

    /** Minimum level written to logcat. */
    var logCatLevel: LogLevel = LogLevel.TRACE

    /**
     * Guarded by locking the map itself. Logging threads and the flush threads both use it.
     */
    private val aggregations = mutableMapOf<String, AggregatedLogItem>()

    /**
     * Logs an item, or adds it to its aggregation when [LogItem.aggregate] was used.
     */
    open fun log(item: LogItem) {
        // An item with an aggregation key is never written on its own; only the aggregate built
        // from it is.
        val key = item.aggregationKey
        if (key != null) {
            synchronized(aggregations) {
                val existing = aggregations[key]
                // A later item only joins the open aggregation; its own window and aggregator are
                // not used.
                if (existing != null) {
                    existing.logs.add(item)
                    return
                }
                // The aggregate takes the first item's level and aggregator. aggregate() sets the
                // key and the aggregator together.
                val aggregated = AggregatedLogItem(this, item.level, item.aggregator!!)
                aggregated.logs.add(item)
                aggregations[key] = aggregated
            }
            // One daemon thread per window. It sleeps outside the lock, so logging goes on
            // meanwhile. An interrupt only flushes early.
            Thread({
                try { Thread.sleep(item.aggregationMillis) } catch (ignored: InterruptedException) {}
                flush(key)
            }, "brimevio-log-aggregation").apply { isDaemon = true }.start()
            // The item is not written here; it is written only as part of the aggregate.
            return
        }
        write(item)
    }

    /**
     * Writes the aggregation collected under [key] now, if any.
     */
    fun flush(key: String) {
        // Removal under the lock makes a second flush of the same key a no-op, and items logged
        // after it start a new aggregation.
        val aggregated = synchronized(aggregations) { aggregations.remove(key) } ?: return
        // The builder runs outside the lock and fills the aggregate's message, tags and data from
        // logs. If it sets none, an empty line is written.
        aggregated.builder(aggregated)
        write(aggregated)
    }

    /**
     * Formats the item as "[tags] message {data}" with the stack trace of its error, and writes
     * it with the item's logcat level.
     */
    protected open fun write(item: LogItem) {
        // A level set with useLogCatLevel decides both the threshold check and the logcat
        // priority.
        val level = item.logCatLevel ?: item.level
        if (level < logCatLevel) return
        Log.println(level.priority, logcatTag, format(item))
    }

    fun format(item: LogItem): String {
        val sb = StringBuilder()
        // Tags A, B, message m and data k=1 give "[A, B] m  {k=1}".
        if (item.tags.isNotEmpty()) sb.append(item.tags.joinToString(", ", "[", "] "))
        sb.append(item.message ?: "")
        if (item.logData.isNotEmpty()) sb.append("  ").append(item.logData)
        // The stack trace goes on the following lines.
        item.throwable?.let { sb.append('\n').append(Log.getStackTraceString(it)) }
        return sb.toString()
    }

    /**
     * A log item built with tags, a message, an error and key/value data.
     */
    open class LogItem(private val plogger: Plogger?, val level: LogLevel) {
        var message: String? = null
            private set
        val tags = mutableListOf<String>()
        val logData = linkedMapOf<String, Any?>()
        var throwable: Throwable? = null
            private set
        var logCatLevel: LogLevel? = null
            private set
        internal var aggregationKey: String? = null
        internal var aggregationMillis: Long = 0
        internal var aggregator: ((AggregatedLogItem) -> Unit)? = null

        /**
         * Builder calls return the same item so they chain; a second message() replaces the first.
         */
        fun message(message: String) = apply { this.message = message }
        fun withTag(vararg tag: String) = apply { tags.addAll(tag) }
        fun withData(key: String, value: Any?) = apply { logData[key] = value }
        fun withError(error: Throwable) = apply { throwable = error }

        /** Writes to logcat with [level] instead of the item's own level. */
        fun useLogCatLevel(level: LogLevel) = apply { logCatLevel = level }

        /**
         * Collects items with the same [key] logged within [millis] and writes them as one item,
         * built by [aggregator] from [AggregatedLogItem.logs].
         */
        fun aggregate(key: String, millis: Long, aggregator: (AggregatedLogItem) -> Unit) = apply {
            aggregationKey = key
            aggregationMillis = millis
            this.aggregator = aggregator
        }

        /**
         * With no Plogger, log() does nothing.
         */
        open fun log() {
            plogger?.log(this)
        }
    }

    /**
     * The item written for an aggregation; [logs] holds the aggregated items in logging order.
     */
    class AggregatedLogItem(plogger: Plogger?, level: LogLevel, internal val builder: (AggregatedLogItem) -> Unit) :
            LogItem(plogger, level) {
        /**
         * Filled only by Plogger.log, in arrival order.
         */
        val logs = mutableListOf<LogItem>()
    }
}

/**
 * Lets callers write LogItem without the Plogger prefix.
 */
typealias LogItem = Plogger.LogItem
