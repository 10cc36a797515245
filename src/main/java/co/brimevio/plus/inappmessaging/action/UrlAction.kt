package co.brimevio.plus.inappmessaging.action

import android.content.Intent
import co.brimevio.plus.inappmessaging.support.MessageContext
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Action used for opening generic urls, by default using [Intent.ACTION_VIEW].
 * @param url the url to open when no uri is set.
 */
@JsonClass(generateAdapter = true)
class UrlAction(
    @Json(name = "url")
    val url: String?
) : IntentAction() {
    override fun execute(actionContext: MessageContext) {
        Plog.info("InAppMessaging", "InAppMessaging Action", "Executing Url Action")
        // Falls back to the view action only when the message gives none.
        val action = action ?: Intent.ACTION_VIEW
        // An inherited uri takes precedence over url; when both are null, null is passed to
        // launchIntent.
        launchIntent(actionContext, uri ?: url, action)
    }

    companion object
}
