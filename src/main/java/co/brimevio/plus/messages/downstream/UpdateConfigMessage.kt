package co.brimevio.plus.messages.downstream

import com.squareup.moshi.Json

/**
 * Server message that changes the SDK config (see BrimevioConfig.updateConfig): "update" holds
 * the keys to set with their values, "remove" the keys to delete.
 */
class UpdateConfigMessage(
        @Json(name = "update") val updateValues: Map<String, String> = emptyMap(),
        @Json(name = "remove") val removeValues: List<String> = emptyList()
)
