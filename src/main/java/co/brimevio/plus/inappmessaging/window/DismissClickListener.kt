package co.brimevio.plus.inappmessaging.window

import android.view.View

internal class DismissClickListener(val popupWindow: ViewHelper, val displayTask: ViewConfig) : View.OnClickListener {
    /**
     * Records the dismissal before closing, then marks the task ready so another message can be
     * shown.
     */
    override fun onClick(v: View?) {
        displayTask.getMessageTracker().onDismissed(displayTask.message)
        popupWindow.dismiss()
        displayTask.readyToShow = true
    }
}
