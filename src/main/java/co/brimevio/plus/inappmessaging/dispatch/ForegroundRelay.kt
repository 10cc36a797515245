/*
 * Pushes the fixed name "on_foreground" into a published stream from the handler attached to the
 * app-opened signal, so app opens reach subscribers like any other event name.
 */
package co.brimevio.plus.inappmessaging.dispatch

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.utils.rx.BehaviorRelay
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.BackpressureStrategy
import io.reactivex.flowables.ConnectableFlowable
import javax.inject.Inject

class ForegroundRelay @Inject constructor(brimevioLifecycle: BrimevioLifecycle) {

    private val foregroundRelay = BehaviorRelay.create<String>()

    val foregroundFlowable: ConnectableFlowable<String> = foregroundRelay.toFlowable(BackpressureStrategy.BUFFER).publish()

    init {
        // Connected before the app-opened handler is attached, so the stream is already live when
        // the first name arrives.
        foregroundFlowable.connect()
        brimevioLifecycle.onAppOpened.justDo("InAppMessaging") {
            foregroundRelay.accept("on_foreground")
        }
    }


}
