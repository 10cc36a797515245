package co.brimevio.plus.inappmessaging.action

import android.content.Intent
import co.brimevio.plus.inappmessaging.support.MessageContext
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonClass

/**
 * Action used for opening Cafebazaar to let users rate the app.
 * Uses [action] if set, else [Intent.ACTION_EDIT], and [marketPackageName] if set,
 * else [CAFE_BAZAAR_PACKAGE_NAME].
 */
@JsonClass(generateAdapter = true)
class CafeBazaarRateAction: IntentAction() {
    override fun execute(actionContext: MessageContext) {
        Plog.info("InAppMessaging", "InAppMessaging Action", "Executing CafeBazaarRate Action")
        // Falls back to the edit action only when no action was given in the message.
        val action = action ?: Intent.ACTION_EDIT
        val marketPackageName = marketPackageName ?: CAFE_BAZAAR_PACKAGE_NAME
        // The uri is built from the host app's own package name, so the store page opened always
        // belongs to this app.
        launchIntent(
            actionContext,
            "$CAFE_BAZAAR_URI${actionContext.context.packageName}",
            action,
            marketPackageName = marketPackageName
        )
    }

    companion object {
        /**
         * Used as the target package only when the message leaves market package name unset.
         */
        private const val CAFE_BAZAAR_PACKAGE_NAME = "com.farsitel.bazaar"
        private const val CAFE_BAZAAR_URI = "bazaar://details?id="
    }
}
