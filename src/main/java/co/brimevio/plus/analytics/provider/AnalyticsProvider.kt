package co.brimevio.plus.analytics.provider

import co.brimevio.plus.utils.TimeUtils
import java.util.UUID

/** The id of the current session (a new one after each session end) and the clock of sessions. */
class AnalyticsProvider {
    @Volatile
    private var sessionId = newId()

    fun currentSessionId(): String = sessionId

    fun renewSessionId() {
        sessionId = newId()
    }

    /** Now, in milliseconds since the epoch. */
    fun now(): Long = TimeUtils.nowMillis()

    /**
     * The first 16 hex digits of a random UUID with dashes removed, e.g. 3f2a9c1e7b4d4a6c.
     */
    private fun newId() = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
}
