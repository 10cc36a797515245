package co.brimevio.plus.inappmessaging.window

import android.view.View

internal class DismissClickListener(val popupWindow: ViewHelper, val viewConfig: ViewConfig) : View.OnClickListener {
    /**
     * Records the dismissal before closing, then marks the view ready so another message can be
     * shown.
     */
    override fun onClick(v: View?) {
        viewConfig.getMessageTracker().onDismissed(viewConfig.message)
        popupWindow.dismiss()
        viewConfig.readyToShow = true
    }
}
