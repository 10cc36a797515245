package co.brimevio.plus.inappmessaging.window

import android.view.View

/**
 * Base of messages that manage their own popup (the full-screen HTML message).
 */
abstract class MessageViewBase : PiamDisplayController() {
    abstract fun isReadyToShow(): Boolean

    abstract fun createView(): View

    internal abstract fun getWindowParams(): PiamWindowConfiguration

    /**
     * A subclass counts as displaying exactly while it is not ready to show again.
     */
    override val isDisplaying: Boolean
        get() = !isReadyToShow()
}
