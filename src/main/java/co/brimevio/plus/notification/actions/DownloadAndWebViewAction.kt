package co.brimevio.plus.notification.actions

import android.content.Context
import android.content.Intent
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.messages.MapMessageAdapter
import co.brimevio.plus.notification.di.NotificationComponent
import co.brimevio.plus.notification.ui.WebViewActivity
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

/** Shows [webUrl] in a web view while the app at [url] downloads, then asks to install it. */
class DownloadAndWebViewAction(val url: String, val webUrl: String?) : NotificationAction() {
    override fun execute(context: Context, component: NotificationComponent) {
        webUrl?.let {
            context.startActivity(newTask(Intent(context, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, it)))
        }
        component.getAppInstaller().download(url).subscribeOn(ioThread())
                .subscribe({ component.getAppInstaller().install(it) },
                        { Plog.error("Notification", "Download failed", it, "Url" to url) })
    }
}

/** {"action_type": "DW", "url", "web_url"}. */
class DownloadAndWebViewActionJsonAdapter(moshi: Moshi) : MapMessageAdapter<DownloadAndWebViewAction>(moshi) {
    override fun fromMap(map: Map<*, *>) = DownloadAndWebViewAction(
            map["url"] as? String ?: throw JsonDataException("Download action without url"), map["web_url"] as? String)

    override fun toMap(value: DownloadAndWebViewAction) =
            mapOf("action_type" to "DW", "url" to value.url, "web_url" to value.webUrl)
}
