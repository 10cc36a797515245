/*
 * Logs one warning with the count of expired items and skips empty lists, so nothing is logged
 * when nothing expired.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plog
import io.reactivex.functions.Consumer

internal object ExpiredMessagesWarner : Consumer<List<*>> {
    override fun accept(t: List<*>) {
        if(t.isNotEmpty())
            Plog.warn("Messaging", "${t.size} messages have been expired")
    }
}
