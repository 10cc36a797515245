/*
 * Orders messages newest first by stored time, counting a missing time as now, so such a message
 * sorts ahead of older ones.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.utils.TimeUtils

object PiamTimeComparator : Comparator<PiamMessage> {
    override fun compare(p1: PiamMessage, p2: PiamMessage): Int {
        val now = TimeUtils.now()
        return ((p2.time ?: now).compareTo(p1.time ?: now))
    }
}
