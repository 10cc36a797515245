/*
 * Exposes a relay that other code feeds event names into directly, along with a published stream
 * of those names that is connected at construction.
 */
package co.brimevio.plus.inappmessaging.dispatch

import co.brimevio.plus.utils.rx.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.flowables.ConnectableFlowable
import javax.inject.Inject

class ProgrammaticEventRelay @Inject constructor() {

    /**
     * Public, because callers accept names straight into it; no wrapper method exists.
     */
    val programmaticRelay = BehaviorRelay.create<String>()

    val programmaticFlowable: ConnectableFlowable<String> = programmaticRelay.toFlowable(BackpressureStrategy.BUFFER).publish()

    init {
        programmaticFlowable.connect()
    }

}
