package co.brimevio.plus.analytics.session

/**
 * A visit of an activity in a session: [startTime] is when it was last resumed, [originalStartTime]
 * when it was first, [duration] the milliseconds it was resumed in all; [fragmentFlows] its
 * fragments' visits, [notifMessageId] the id of the notification that opened it.
 */
class SessionActivity(
        val name: String,
        var startTime: Long,
        val originalStartTime: Long,
        var duration: Long,
        val fragmentFlows: MutableList<SessionFragment> = mutableListOf(),
        val notifMessageId: String? = null
) {
    /**
     * These keys must match fromMap: the same map is both stored across restarts and sent
     * upstream.
     */
    fun toMap(): Map<String, Any?> = mapOf("name" to name, "start_time" to startTime,
            "original_start_time" to originalStartTime, "duration" to duration,
            "fragment_flows" to fragmentFlows.map { it.toMap() }, "notif_message_id" to notifMessageId)

    companion object {
        // name must be present or the cast throws; missing or non-numeric times read as 0, and a
        // missing fragment list as empty.
        fun fromMap(map: Map<*, *>) = SessionActivity(map["name"] as String, long(map["start_time"]),
                long(map["original_start_time"]), long(map["duration"]),
                (map["fragment_flows"] as? List<*>).orEmpty().map { SessionFragment.fromMap(it as Map<*, *>) }.toMutableList(),
                map["notif_message_id"] as String?)

        // Stored numbers may come back as Double after JSON, so any Number is accepted and
        // truncated, e.g. 1500.0 gives 1500.
        internal fun long(value: Any?) = (value as? Number)?.toLong() ?: 0L
    }
}

/** A visit of a fragment within its activity's visit; times as in [SessionActivity]. */
class SessionFragment(val name: String, var startTime: Long, val originalStartTime: Long, var duration: Long) {
    fun toMap(): Map<String, Any?> = mapOf("name" to name, "start_time" to startTime,
            "original_start_time" to originalStartTime, "duration" to duration)

    companion object {
        // The same lenient number reading as activities; a missing name throws.
        fun fromMap(map: Map<*, *>) = SessionFragment(map["name"] as String, SessionActivity.long(map["start_time"]),
                SessionActivity.long(map["original_start_time"]), SessionActivity.long(map["duration"]))
    }
}
