package co.brimevio.plus.inappmessaging

/**
 * Closes the message on screen, if any, and forgets it so a later activity does not show it again.
 * Touches views, so it runs on the UI thread.
 */
class DismissPiamsAction(private val piamBuilder: PiamViewBuilder) : () -> Unit {
    override fun invoke() {
        // With no message on screen, only the controller is cleared.
        piamBuilder.piamView?.dismiss()
        piamBuilder.piamDisplayManager.controller = null
    }
}
