package co.brimevio.plus.inappmessaging.action

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import co.brimevio.plus.inappmessaging.support.MessageCallback
import co.brimevio.plus.inappmessaging.support.MessageContext
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Action that starts an activity from an intent built of [uri], [action] (default
 * [Intent.ACTION_VIEW]) and [categories]. The intent goes to [marketPackageName] when set, else to
 * the first installed app of [resolvers] that can handle it, else to any app.
 */
@JsonClass(generateAdapter = true)
open class IntentAction(
    @Json(name = "uri") val uri: String? = null,
    @Json(name = "action") val action: String? = null,
    @Json(name = "category") val categories: List<String>? = null,
    @Json(name = "market_package_name") val marketPackageName: String? = null,
    @Json(name = "resolvers") val resolvers: List<String>? = null
) : MessageCallback {

    override fun execute(actionContext: MessageContext) {
        Plog.info("InAppMessaging", "InAppMessaging Action", "Executing Intent Action")
        launchIntent(actionContext, uri, action ?: Intent.ACTION_VIEW)
    }

    /**
     * marketPackageName defaults to the property. A caller may pass another package, or null to
     * fall back to the resolvers.
     */
    fun launchIntent(ctx: MessageContext, uri: String?, action: String, marketPackageName: String? = this.marketPackageName) {
        val intent = Intent(action)
        uri?.let { intent.data = Uri.parse(it) }
        categories?.forEach { intent.addCategory(it) }
        // NEW_TASK lets startActivity work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val packageManager = ctx.context.packageManager
        // Each resolver is checked on a copy of the intent, so the trial setPackage never sticks
        // to the real one. A resolver with no matching activity is skipped.
        val target = marketPackageName ?: resolvers?.firstOrNull { resolver ->
            packageManager.queryIntentActivities(Intent(intent).setPackage(resolver), 0).isNotEmpty()
        }
        // With no target, the system picks any app that can handle the intent.
        target?.let { intent.setPackage(it) }
        try {
            ctx.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Plog.warn("InAppMessaging", "No app found to run the in-app message action", e,
                    "Action" to action, "Uri" to uri, "Package" to target)
        }
    }
}
