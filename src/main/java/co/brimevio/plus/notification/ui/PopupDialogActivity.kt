package co.brimevio.plus.notification.ui

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.notification.activity.ActivityCallbackHolder
import co.brimevio.plus.notification.activity.FinishActivityRunnable
import co.brimevio.plus.notification.di.NotificationComponent

/** Shows a notification's popup dialog; the activity ends with the dialog. */
class PopupDialogActivity : Activity(), ActivityCallbackHolder.Parent {
    override val activity: Activity get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BrimevioInternals.getComponent(NotificationComponent::class.java)?.injectPopupDialogActivity(this)
        AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setMessage(intent.getStringExtra(EXTRA_CONTENT))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { Handler(Looper.getMainLooper()).post(FinishActivityRunnable(ActivityCallbackHolder(this))) }
                .show()
    }

    companion object {
        const val EXTRA_TITLE = "brimevio_popup_title"
        const val EXTRA_CONTENT = "brimevio_popup_content"
    }
}
