package co.brimevio.plus

import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Subscribes this device to topics on every inbound courier and keeps the subscribed topics
 * (storage key "subscribed_topics", comma separated).
 */
class TopicManager @Inject constructor(private val courierLounge: CourierLounge, storage: BrimevioStorage) {

    private var storedTopics by storage.storedString("subscribed_topics", "")

    /**
     * Empty pieces are dropped. The default "" gives an empty set, and ",a" gives {a}.
     */
    val subscribedTopics: Set<String> get() = storedTopics.split(',').filter { it.isNotEmpty() }.toSet()

    /**
     * The topic is stored only after every inbound courier completes. A failing courier fails the
     * Completable and nothing is stored. With no inbound couriers, the topic is stored at once.
     */
    fun subscribe(topic: String): Completable = Observable.fromIterable(courierLounge.inboundCouriers)
            .flatMapCompletable { it.subscribeTopic(topic) }
            .doOnComplete {
                // The read-modify-write happens under a lock, so concurrent subscribe and
                // unsubscribe calls keep each other's changes.
                synchronized(this) { storedTopics = (subscribedTopics + topic).joinToString(",") }
                Plog.info("Topic", "Subscribed to topic", "Topic" to topic)
            }

    fun unsubscribe(topic: String): Completable = Observable.fromIterable(courierLounge.inboundCouriers)
            .flatMapCompletable { it.unsubscribeTopic(topic) }
            .doOnComplete {
                synchronized(this) { storedTopics = (subscribedTopics - topic).joinToString(",") }
                Plog.info("Topic", "Unsubscribed from topic", "Topic" to topic)
            }
}
