package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.dispatch.AnalyticsEventSource
import co.brimevio.plus.inappmessaging.dispatch.ForegroundRelay
import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay
import javax.inject.Inject

/**
 * Holds the event triggers, message store and settings used to pick a message for an event.
 */
class PiamMessageProvider @Inject constructor(
        val analyticsEventsTrigger: AnalyticsEventSource,
        val piamMessageStore: MessageCache,
        val programmaticEventsTrigger: ProgrammaticEventRelay,
        val piamSettings: MessageCounter,
        val foregroundEventTrigger: ForegroundRelay
)
