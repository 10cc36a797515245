package co.brimevio.plus.messages.downstream

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.DownstreamMessageParser
import com.squareup.moshi.JsonDataException

/** The server's answer to this device's registration. */
class RegistrationResponseMessage(val status: Status, val instanceId: String? = null, val error: String? = null) {

    enum class Status { SUCCESS, FAIL }

    /** Downstream message type 10: {"status": "success"|"fail", "instance_id", "error"}. */
    class Parser : DownstreamMessageParser<RegistrationResponseMessage>(10, { moshi ->
        object : MapMessageAdapter<RegistrationResponseMessage>(moshi) {
            override fun fromMap(map: Map<*, *>) = RegistrationResponseMessage(
                    Status.values().firstOrNull { it.name.equals(text(map["status"]), ignoreCase = true) }
                            ?: throw JsonDataException("Invalid registration status '${map["status"]}'"),
                    text(map["instance_id"]),
                    text(map["error"]))

            override fun toMap(value: RegistrationResponseMessage) = mapOf(
                    "status" to value.status.name.lowercase(), "instance_id" to value.instanceId, "error" to value.error)
        }
    })
}
