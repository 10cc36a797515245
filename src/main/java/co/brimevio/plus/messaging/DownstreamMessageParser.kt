package co.brimevio.plus.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Reads downstream messages of [messageType] (the key of the message list in a parcel) with the
 * adapter [adapterFactory] builds.
 */
open class DownstreamMessageParser<T>(val messageType: Int, private val adapterFactory: (Moshi) -> JsonAdapter<T>) {

    /** Parses one message given as a JSON value (maps, lists, strings, numbers). */
    fun parseMessage(moshi: Moshi, json: Any?): T? = adapterFactory(moshi).fromJsonValue(json)
}
