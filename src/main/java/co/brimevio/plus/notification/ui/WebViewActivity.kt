package co.brimevio.plus.notification.ui

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.notification.di.NotificationComponent

/** Shows the page of a notification's web view action. */
class WebViewActivity : Activity() {
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BrimevioInternals.getComponent(NotificationComponent::class.java)?.injectWebViewActivity(this)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "brimevio_webview_url"
    }
}
