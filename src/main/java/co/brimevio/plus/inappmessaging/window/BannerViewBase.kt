package co.brimevio.plus.inappmessaging.window

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.core.widget.PopupWindowCompat
import android.view.WindowManager
import co.brimevio.plus.inappmessaging.MessageCounter
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.support.MessageContext
import co.brimevio.plus.inappmessaging.support.MessagingDependencies
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.FileDownloader
import co.brimevio.plus.utils.log.Plog

/**
 * Base of the banner and modal messages: shows the view of [createView] in a popup over the
 * activity, with the message image (downloaded first, when it has one). A click on the view runs
 * the message action, on a view tagged "piam_close" closes it; both are reported. Once closed by
 * the user it is not shown again.
 */
abstract class BannerViewBase : PiamDisplayController() {
    @JvmField
    var fileDownloader: FileDownloader? = null

    @JvmField
    var messagingDependencies: MessagingDependencies? = null

    @JvmField
    var messageCounter: MessageCounter? = null

    private var closed = false

    abstract fun setBannerImage(image: Bitmap)

    abstract fun createView(): View

    internal abstract fun getWindowParams(): PiamWindowConfiguration

    abstract fun getMessage(): PiamMessage

    override fun show(activity: Activity?) {
        // A message closed by the user or by a click stays closed; later show() calls on the same
        // instance return here.
        if (activity == null || closed) {
            Plog.warn("InAppMessaging", "Not showing Piam since activity is null")
            return
        }
        val message = getMessage()
        message.imageUrl?.let { url ->
            try {
                // blockingGet waits on the calling thread, so the image is set before createView
                // runs on the UI thread. A missing file, an undecodable file or a failed download
                // shows the message without an image.
                fileDownloader!!.download(url).blockingGet()?.let { file ->
                    BitmapFactory.decodeFile(file.path)?.let { setBannerImage(it) }
                }
            } catch (e: Exception) {
                Plog.warn("InAppMessaging", "Unable to download the in-app message image", e, "Url" to url)
            }
        }
        // Reported as shown before the popup is posted to the UI thread, so the report happens
        // even if showing then fails.
        getMessageTracker().onShown(message)
        uiThread {
            val popupWindow = getPopupWindow()
            PopupWindowCompat.setWindowLayoutType(popupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG)
            popupWindow.contentView = createView()
            popupWindow.width = getWindowParams().width
            popupWindow.height = getWindowParams().height
            popupWindow.isTouchable = true
            popupWindow.showAtLocation(activity.window.decorView.rootView, getWindowParams().gravity, 0, 0)

            // The close listener on the tagged child takes that child's own clicks, so tapping it
            // dismisses without running the message action.
            popupWindow.contentView.setOnClickListener { onClicked(null) }
            popupWindow.contentView.findViewWithTag<View>("piam_close")?.setOnClickListener {
                closed = true
                getMessageTracker().onDismissed(message)
                dismiss()
            }
        }
    }

    /** Runs the action of the message, or of its button [buttonIndex], reports the click and closes. */
    fun onClicked(buttonIndex: Int?) {
        val message = getMessage()
        // An index outside message.buttons throws IndexOutOfBoundsException before anything is
        // reported.
        val action = buttonIndex?.let { message.buttons[it].action } ?: message.action
        // The click is reported before the action runs, so it is recorded even when the action
        // throws.
        messagePoster!!.clickMessage(message, buttonIndex)
        val dependencies = messagingDependencies!!
        try {
            action.execute(MessageContext(message, dependencies.context, dependencies.moshi))
        } catch (e: Exception) {
            Plog.error("InAppMessaging", "In-app message action failed", e)
        }
        // Set even when the action failed, so a clicked message is never shown again.
        closed = true
        dismiss()
    }
}
