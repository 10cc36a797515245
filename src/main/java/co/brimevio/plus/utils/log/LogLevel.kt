package co.brimevio.plus.utils.log

import android.util.Log

/**
 * Severity of a log item, ordered from least to most severe. [priority] is the matching
 * android.util.Log priority used when the item is written to logcat.
 */
enum class LogLevel(val priority: Int) {
    /**
     * Declaration order sets compareTo, which Plogger uses for its minimum-level check. Keep the
     * levels ascending.
     */
    TRACE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    WTF(Log.ASSERT)
}
