/*
 * Traces that a full parcel triggered an upstream send; the Boolean value itself is ignored.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plog
import io.reactivex.functions.Consumer

internal object FullParcelLogger : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        Plog.trace("Messaging", "Full parcel available for sending, triggering upstream send task")
    }
}
