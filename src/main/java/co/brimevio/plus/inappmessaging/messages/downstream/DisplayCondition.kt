package co.brimevio.plus.inappmessaging.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Trigger rule for a message. Every field is optional, and intervalMinutes is 0 when absent.
 */
@JsonClass(generateAdapter = true)
data class DisplayCondition(
    @Json(name = "event") val event: String? = null,
    @Json(name = "start_time") val startDate: Date? = null,
    @Json(name = "end_time") val endDate: Date? = null,
    @Json(name = "count") val impressionLimit: Int? = null,
    @Json(name = "time_gap") val intervalMinutes: Int = 0
)
