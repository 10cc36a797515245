package co.brimevio.plus.datalytics.collect

import co.brimevio.plus.messaging.SendableUpstreamMessage
import io.reactivex.Observable

/**
 * A datalytics collector: each [collect] reads its data anew and emits the messages to send.
 */
abstract class UpstreamMessageProducer {
    /**
     * May emit zero, one or many messages. An error is logged by DatalyticsCore and still counts
     * as collected.
     */
    abstract fun collect(): Observable<out SendableUpstreamMessage>
}
