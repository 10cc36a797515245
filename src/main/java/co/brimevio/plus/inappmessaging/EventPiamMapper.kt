/*
 * Turns an event name into at most one message to display: none when the settings disable
 * messaging, otherwise the newest cached message that passes ActivePiamFilter for that event,
 * emitted as a Flowable of zero or one item.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.Function

class EventPiamMapper(private val provider:PiamMessageProvider) : Function<String,Flowable<PiamMessage>> {
    override fun apply(event: String): Flowable<PiamMessage> {
        return (if (!provider.piamSettings.piamEnabled) {
            Maybe.empty<PiamMessage>()
        } else {
            Observable.fromIterable(provider.piamMessageStore.messages)
                    .filter(ActivePiamFilter(provider, event))
                    .sorted(PiamTimeComparator)
                    .firstElement()
        }).toFlowable()
    }
}
