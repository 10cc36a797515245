package co.brimevio.plus.messages.downstream

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.DownstreamMessageParser
import com.squareup.moshi.Json

/**
 * Server message that changes the SDK config (see BrimevioConfig.updateConfig): "update" holds
 * the keys to set with their values, "remove" the keys to delete.
 */
class UpdateConfigMessage(
        @Json(name = "update") val updateValues: Map<String, String> = emptyMap(),
        @Json(name = "remove") val removeValues: List<String> = emptyList()
) {
    /** Downstream message type 61. */
    class Parser : DownstreamMessageParser<UpdateConfigMessage>(61, { moshi ->
        object : MapMessageAdapter<UpdateConfigMessage>(moshi) {
            override fun fromMap(map: Map<*, *>) = UpdateConfigMessage(
                    (map["update"] as? Map<*, *> ?: emptyMap<Any, Any>())
                            .entries.associate { it.key.toString() to (text(it.value) ?: "") },
                    strings(map["remove"]))

            override fun toMap(value: UpdateConfigMessage) =
                    mapOf("update" to value.updateValues, "remove" to value.removeValues)
        }
    })
}
