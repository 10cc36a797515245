/*
 * Decides whether a cached message may be displayed for a given event name, as an RxJava predicate
 * tested against each message in turn. A message passes only when its display condition names that
 * event and the current time lies within its optional start and end dates. If an impression limit
 * is set, the message must also have been shown fewer times than that limit, and its repeat
 * interval must have elapsed since it was last displayed.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import io.reactivex.functions.Predicate
import java.util.Calendar
import java.util.Date

class ActivePiamFilter(private val provider: PiamMessageProvider, private val eventName: String) : Predicate<PiamMessage> {
    override fun test(piamMessage: PiamMessage): Boolean {
        return if (piamMessage.displayCondition.event == eventName) {
            val now = Date()
            val messageStartDate =  piamMessage.displayCondition.startDate
            val messageEndDate =  piamMessage.displayCondition.endDate

            // Either bound may be null; a missing bound leaves that side open, and a bound equal
            // to the current instant still passes.
            val isInTime = when {
                messageStartDate != null && messageEndDate != null -> {
                    messageStartDate == now || (messageStartDate.before(now) && (messageEndDate == now || messageEndDate.after(now)))
                }
                messageStartDate != null -> messageStartDate == now || messageStartDate.before(now)
                messageEndDate != null -> messageEndDate == now || messageEndDate.after(now)
                else -> true
            }

            if (isInTime) {
                // With no impression limit there is no count or interval check, so the elvis
                // yields true.
                piamMessage.displayCondition.impressionLimit?.let {
                    if (it > piamMessage.impressionCount) {
                        if (piamMessage.lastDisplayTime == null){
                            true
                        }else {
                            val displayTime = Calendar.getInstance()
                            displayTime.time = piamMessage.lastDisplayTime
                            // Example: last shown at 10:00 with intervalMinutes 30 gives 10:30, so
                            // the message passes from 10:30 onward.
                            displayTime.add(Calendar.MINUTE, piamMessage.displayCondition.intervalMinutes)
                            displayTime.time.equals(Date()) || displayTime.time.before(Date())
                        }
                    } else {
                        false
                    }
                } ?: true
            } else {
                false
            }
        } else {
            false
        }
    }
}
