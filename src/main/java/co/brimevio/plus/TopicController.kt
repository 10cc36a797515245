package co.brimevio.plus

import co.brimevio.plus.messages.downstream.UpdateTopicSubscriptionMessage
import co.brimevio.plus.utils.rx.justDo
import javax.inject.Inject

/** Carries out the server's topic changes through [TopicManager]. */
class TopicController @Inject constructor(private val topicManager: TopicManager) {

    fun updateSubscription(message: UpdateTopicSubscriptionMessage) {
        // Subscriptions are started before unsubscriptions. Each topic gets its own Completable,
        // so one failure does not stop the others.
        message.subscribeTo.forEach { topicManager.subscribe(it).justDo("Topic") }
        message.unsubscribeFrom.forEach { topicManager.unsubscribe(it).justDo("Topic") }
    }
}
