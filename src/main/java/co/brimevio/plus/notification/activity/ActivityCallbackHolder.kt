package co.brimevio.plus.notification.activity

import android.app.Activity

/** Lets callbacks reach the activity of their [parent]. */
class ActivityCallbackHolder(val parent: Parent) {
    interface Parent {
        val activity: Activity
    }
}
