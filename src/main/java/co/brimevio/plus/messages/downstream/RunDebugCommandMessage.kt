package co.brimevio.plus.messages.downstream

import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.messaging.DownstreamMessageParser

/**
 * Server message that runs a debug command; [params] answer the command's prompts by input name.
 */
class RunDebugCommandMessage(val command: String, val params: Map<String, String> = emptyMap()) {

    /** Downstream message type 27: {"command": id, "params": {name: value}}. */
    class Parser : DownstreamMessageParser<RunDebugCommandMessage>(27, { moshi ->
        object : MapMessageAdapter<RunDebugCommandMessage>(moshi) {
            override fun fromMap(map: Map<*, *>) = RunDebugCommandMessage(
                    text(map["command"]) ?: "",
                    (map["params"] as? Map<*, *> ?: emptyMap<Any, Any>())
                            .entries.associate { it.key.toString() to (text(it.value) ?: "") })

            override fun toMap(value: RunDebugCommandMessage) = mapOf("command" to value.command, "params" to value.params)
        }
    })
}
