/*
 * Warns once about timed-out in-flight messages that are due for resend and attaches the whole
 * list; empty lists log nothing.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plog
import io.reactivex.functions.Consumer

internal object InFlightTimeoutLogger : Consumer<List<*>> {
    override fun accept(t: List<*>) {
        if (t.isNotEmpty()) {
            Plog.warn(
                "Messaging",
                "${t.size} in-flight messages have timed out and will be sent again",
                "Messages" to t
            )
        }
    }
}
