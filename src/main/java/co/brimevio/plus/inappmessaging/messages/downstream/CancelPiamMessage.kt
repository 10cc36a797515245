/*
 * Models a downstream cancel that carries only the id of the message to withdraw. Its parser is
 * bound to downstream type 34, with a factory that builds CancelPiamMessageJsonAdapter from
 * whatever Moshi instance it receives.
 */
package co.brimevio.plus.inappmessaging.messages.downstream

import co.brimevio.plus.messaging.DownstreamMessageParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
class CancelPiamMessage(@Json(name = "id") val id: String) {
    class Parser : DownstreamMessageParser<CancelPiamMessage>(
            34,
            AdapterFactory
    )

    /**
     * Builds a new adapter on every call instead of looking one up through Moshi.
     */
    internal object AdapterFactory : (Moshi) -> JsonAdapter<CancelPiamMessage> {
        override fun invoke(moshi: Moshi): JsonAdapter<CancelPiamMessage> {
            return CancelPiamMessageJsonAdapter(moshi)
        }
    }

}
