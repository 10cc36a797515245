/*
 * Holds the pieces the HMS classes share: the PostOffice that receives parcels, acks and errors,
 * Moshi adapters for parcels and for generic JSON, and the events relay on which MessageAckEvent
 * and MessageSendException are published.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.rx.PublishRelay

import com.squareup.moshi.JsonAdapter

import javax.inject.Inject

class HmsRegistry @Inject constructor(
        val postOffice: PostOffice,
        private val moshi: BrimevioMoshi,
        val hmsConfigStore: HmsConfigStore
) {
    val events = PublishRelay.create<MessageEvent>()
    val parcelAdapter: JsonAdapter<DownstreamParcel> by lazy {
        moshi.adapter<DownstreamParcel>(DownstreamParcel::class.java)
    }

    val anyAdapter: JsonAdapter<Any> by lazy {
        moshi
                .adapter<Any>(Any::class.java)
    }

}
