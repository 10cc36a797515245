package co.brimevio.plus.analytics

import co.brimevio.plus.analytics.event.Event
import co.brimevio.plus.utils.log.Plog
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/** Receives the analytics events of the app, e.g. to trigger in-app messages. */
interface AnalyticsConnectorListener {
    fun onEventTriggered(event: Event)
    fun onEventTriggered(event: String)
}

/**
 * Hands each analytics event to every registered listener, in registration order; a listener that
 * throws is logged and the others still get the event.
 */
class AnalyticsConnector @Inject constructor() {
    /**
     * Copy-on-write lets listeners be added while an event is being delivered. The delivery in
     * progress keeps the old list.
     */
    private val listeners = CopyOnWriteArrayList<AnalyticsConnectorListener>()

    /**
     * A listener registered twice gets each event twice.
     */
    fun registerAnalyticsConnectorListener(listener: AnalyticsConnectorListener) {
        listeners.add(listener)
    }

    /**
     * Listeners run on the caller's thread. An exception is caught per listener.
     */
    fun onEventTriggered(event: Event) = listeners.forEach {
        try {
            it.onEventTriggered(event)
        } catch (e: Exception) {
            Plog.error("Analytics", "Analytics listener failed", e, "Event" to event.name)
        }
    }

    fun onEventTriggered(event: String) = listeners.forEach {
        try {
            it.onEventTriggered(event)
        } catch (e: Exception) {
            Plog.error("Analytics", "Analytics listener failed", e, "Event" to event)
        }
    }
}
