/*
 * Forwards each triggered analytics event, given either as an Event or as a bare string, into one
 * relay as a plain name.
 */
package co.brimevio.plus.inappmessaging.dispatch

import co.brimevio.plus.analytics.AnalyticsConnectorListener
import co.brimevio.plus.analytics.event.Event
import co.brimevio.plus.utils.rx.BehaviorRelay

internal class AnalyticsListener(private val relay: BehaviorRelay<String>) : AnalyticsConnectorListener {

    override fun onEventTriggered(event: Event) {
        relay.accept(event.name)
    }

    override fun onEventTriggered(event: String) {
        relay.accept(event)
    }
}
