/*
 * Shows a message as a full-screen popup whose content is the message's HTML rendered in a
 * WebView. show records the display with the message tracker, then inside uiThread builds the view
 * and sizes and positions the popup from getWindowParams. It then clears readyToShow. The close
 * button's DismissClickListener sets readyToShow back to true, and isReadyToShow reports that
 * flag. The constructor injects from InAppMessagingComponent and throws if that component is
 * unavailable.
 */
package co.brimevio.plus.inappmessaging.window

import android.app.Activity
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import androidx.core.widget.PopupWindowCompat

import co.brimevio.plus.inappmessaging.R
import co.brimevio.plus.inappmessaging.di.InAppMessagingComponent
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog

class ViewConfig(val message: PiamMessage) : MessageViewBase() {

    /**
     * False from the moment a popup is shown until the close button dismisses it.
     */
    var readyToShow = true

    init {
        val component = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)
            ?: throw ComponentNotAvailableException("inappmessaging")
        component.inject(this)
    }

    override fun isReadyToShow(): Boolean {
        return readyToShow
    }

    override fun show(activity: Activity?) {
        if (activity == null) {
            Plog.warn("InAppMessaging", "Not showing Piam since activity is null")
            return
        }
        // Called before the uiThread block, so the display is recorded even if building or showing
        // the popup later fails.
        getMessageTracker().onShown(message)
        uiThread {
            val popupWindow = getPopupWindow()
            // An attached dialog type layers the popup over the activity window it is anchored to.
            PopupWindowCompat.setWindowLayoutType(popupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG)
            popupWindow.contentView = createView()
            popupWindow.width = getWindowParams().width
            popupWindow.height = getWindowParams().height
            popupWindow.isTouchable = true
            // MATCH_PARENT size with CENTER gravity and zero offsets makes the popup cover the
            // activity's decor view.
            popupWindow.showAtLocation(activity.window.decorView.rootView, getWindowParams().gravity, 0, 0)
            // Set only after showAtLocation returns, so if showing throws, the flag stays true.
            readyToShow = false

            // The close button dismisses the popup and allows the next message to be shown
            popupWindow.contentView.findViewWithTag<View>("piam_close")?.also {
                it.setOnClickListener(DismissClickListener(popupWindow, this))
            }
        }
    }

    override fun createView(): View {
        // Always uses the full-screen HTML layout and ignores any custom banner layout.
        val view = View.inflate(getContext(), R.layout.piam_fullscreen_html, null)
        message.html?.let { html ->
            view.findViewById<WebView>(R.id.piam_container)!!
                .loadData(Base64.encodeToString(html.toByteArray(charset("UTF-8")), Base64.NO_WRAP), "text/html; charset=utf-8", "base64")
        }
        return view
    }

    override fun getWindowParams(): PiamWindowConfiguration {
        return PiamWindowConfiguration(
            PiamType.FULL_SCREEN_HTML,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
    }
}
