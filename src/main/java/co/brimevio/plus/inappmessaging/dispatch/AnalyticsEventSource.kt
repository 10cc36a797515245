/*
 * Turns analytics events into a hot stream of event names. A listener registered with the
 * analytics connector pushes each name into a relay, which is published and connected at
 * construction.
 */
package co.brimevio.plus.inappmessaging.dispatch

import co.brimevio.plus.analytics.AnalyticsConnector
import co.brimevio.plus.utils.rx.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.flowables.ConnectableFlowable
import javax.inject.Inject

class AnalyticsEventSource @Inject constructor(private val analyticsConnector: AnalyticsConnector) {

    private val eventRelay = BehaviorRelay.create<String>()

    /**
     * publish shares one upstream subscription, so subscribers only receive names emitted after
     * they subscribe.
     */
    val eventFlowable: ConnectableFlowable<String> = eventRelay.toFlowable(BackpressureStrategy.BUFFER).publish()

    init {
        analyticsConnector.registerAnalyticsConnectorListener(AnalyticsListener(eventRelay))
        eventFlowable.connect()
    }

}
