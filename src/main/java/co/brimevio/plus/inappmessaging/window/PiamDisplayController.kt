package co.brimevio.plus.inappmessaging.window

import android.app.Activity
import android.content.Context
import co.brimevio.plus.inappmessaging.MessagePoster

/**
 * A message that can be shown over an activity in its popup window. The fields are filled by the
 * in-app messaging component (inject).
 */
abstract class PiamDisplayController {
    @JvmField
    var context: Context? = null

    @JvmField
    var messagePoster: MessagePoster? = null

    @JvmField
    var viewHelper: ViewHelper? = null

    /** True while the message is on screen. */
    open val isDisplaying: Boolean
        get() = viewHelper?.isShowing == true

    /**
     * These accessors throw NullPointerException if called before inject has filled the fields.
     */
    fun getContext(): Context = context!!

    fun getPopupWindow(): ViewHelper = viewHelper!!

    /**
     * A new tracker on each call; it holds nothing but the poster.
     */
    fun getMessageTracker(): MessageTracker = MessageTracker(messagePoster!!)

    abstract fun show(activity: Activity?)

    /** Closes the popup if it is showing; must run on the UI thread. */
    open fun dismiss() {
        viewHelper?.takeIf { it.isShowing }?.dismiss()
    }
}
