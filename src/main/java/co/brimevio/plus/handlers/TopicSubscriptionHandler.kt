/*
 * Forwards each topic subscription update message unchanged to the topic controller's
 * updateSubscription.
 */
package co.brimevio.plus.handlers

import co.brimevio.plus.messages.downstream.UpdateTopicSubscriptionMessage

class TopicSubscriptionHandler(
    private val context: HandlerContext
) : (UpdateTopicSubscriptionMessage) -> Unit {
    override fun invoke(message: UpdateTopicSubscriptionMessage) {
        context.topicController.updateSubscription(message)
    }
}
