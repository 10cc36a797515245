package co.brimevio.plus.analytics

import co.brimevio.plus.analytics.event.Ecommerce
import co.brimevio.plus.analytics.event.Event
import co.brimevio.plus.analytics.messages.EcommerceMessage
import co.brimevio.plus.analytics.messages.EventMessage
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.messaging.PostOffice

/**
 * The analytics API apps get with Brimevio.getBrimevioService(BrimevioAnalytics.class): events
 * and purchases are sent upstream; events also reach the [AnalyticsConnector]'s listeners.
 */
class BrimevioAnalytics(
        private val postOffice: PostOffice,
        private val moshi: BrimevioMoshi,
        private val analyticsConnector: AnalyticsConnector
) {
    /**
     * Only the event name goes upstream. The upstream send comes first, and a listener failure is
     * logged by the connector.
     */
    fun sendEvent(event: Event) {
        postOffice.sendMessage(EventMessage(event.name))
        analyticsConnector.onEventTriggered(event)
    }

    /**
     * Purchases go upstream only; connector listeners are not told.
     */
    fun sendEcommerceData(ecommerce: Ecommerce) {
        postOffice.sendMessage(EcommerceMessage(ecommerce.name, ecommerce.price, ecommerce.category, ecommerce.quantity))
    }
}
