package co.brimevio.plus.notification.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.brimevio.plus.notification.NotificationActionService
import co.brimevio.plus.notification.di.NotificationComponent
import co.brimevio.plus.notification.moshi.DownloadAndWebViewActionAdapterFactory
import co.brimevio.plus.notification.ui.PopupDialogActivity
import co.brimevio.plus.notification.ui.WebViewActivity
import com.squareup.moshi.Moshi

/**
 * What a notification or one of its buttons does when tapped, chosen by "action_type":
 * "A" (or none) opens the app, "U" opens "url", "W" shows "url" in a web view, "P" shows a popup
 * dialog with "title" and "content", "DW" downloads and installs "url" while showing "web_url".
 */
abstract class NotificationAction {
    abstract fun execute(context: Context, component: NotificationComponent)

    /** The action as it was received, carried in the notification's intent. */
    var raw: Map<*, *> = emptyMap<String, Any>()

    /** The id of the notification whose action this is. */
    var messageId: String? = null

    companion object {
        fun fromMap(moshi: Moshi, map: Map<*, *>?): NotificationAction = when (map?.get("action_type")) {
            "U" -> UrlAction(map["url"] as String)
            "W" -> WebViewAction(map["url"] as String)
            "P" -> PopupDialogAction(map["title"] as? String, map["content"] as? String)
            "DW" -> DownloadAndWebViewActionAdapterFactory(moshi).fromJsonValue(map)!!
            else -> AppAction()
        }.also { it.raw = map ?: emptyMap<String, Any>() }

        internal fun newTask(intent: Intent) = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

class AppAction : NotificationAction() {
    override fun execute(context: Context, component: NotificationComponent) {
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            context.startActivity(newTask(it.putExtra(NotificationActionService.EXTRA_MESSAGE_ID, messageId)))
        }
    }
}

class UrlAction(val url: String) : NotificationAction() {
    override fun execute(context: Context, component: NotificationComponent) =
            context.startActivity(newTask(Intent(Intent.ACTION_VIEW, Uri.parse(url))))
}

class WebViewAction(val url: String) : NotificationAction() {
    override fun execute(context: Context, component: NotificationComponent) =
            context.startActivity(newTask(Intent(context, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, url)))
}

class PopupDialogAction(val title: String?, val content: String?) : NotificationAction() {
    override fun execute(context: Context, component: NotificationComponent) =
            context.startActivity(newTask(Intent(context, PopupDialogActivity::class.java)
                    .putExtra(PopupDialogActivity.EXTRA_TITLE, title).putExtra(PopupDialogActivity.EXTRA_CONTENT, content)))
}
