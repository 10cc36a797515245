/*
 * Function object that builds a new DownloadAndWebViewActionJsonAdapter from the given Moshi on
 * every call, for use wherever a (Moshi) -> adapter factory is expected.
 */
package co.brimevio.plus.notification.moshi

import co.brimevio.plus.notification.actions.DownloadAndWebViewAction
import co.brimevio.plus.notification.actions.DownloadAndWebViewActionJsonAdapter
import com.squareup.moshi.Moshi

internal object DownloadAndWebViewActionAdapterFactory : (Moshi) -> DownloadAndWebViewActionJsonAdapter {
    override fun invoke(moshi: Moshi): DownloadAndWebViewActionJsonAdapter {
        return DownloadAndWebViewActionJsonAdapter(moshi)
    }
}
