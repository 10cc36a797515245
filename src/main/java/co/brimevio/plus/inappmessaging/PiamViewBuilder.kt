/*
 * Picks the view class for a message's layout type, records the view both as piamView and as the
 * lifecycle's controller, and shows it at once if an activity is current. With no current
 * activity, the view is only recorded.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.data.InAppActivityLifecycle
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.window.AbstractView
import co.brimevio.plus.inappmessaging.window.MessageView
import co.brimevio.plus.inappmessaging.window.PiamDisplayController
import co.brimevio.plus.inappmessaging.window.ViewConfig
import javax.inject.Inject

class PiamViewBuilder @Inject constructor(
        val piamDisplayManager: InAppActivityLifecycle
) {
    var piamView:PiamDisplayController? = null
    fun show(message: PiamMessage) {
        // As an expression, this when must cover every PiamType, so adding a type means adding a
        // view here.
        val view = when(message.type){
            PiamType.TOP_BANNER,PiamType.BOTTOM_BANNER-> AbstractView(message)
            PiamType.CENTER_MODAL,PiamType.FULL_SCREEN_MODAL -> MessageView(message)
            PiamType.FULL_SCREEN_HTML -> ViewConfig(message)
        }
        piamView = view
        piamDisplayManager.controller = view
        piamDisplayManager.currentActivity?.let { view.show(it) }
    }
}
