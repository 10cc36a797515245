package co.brimevio.plus.inappmessaging.action

import android.content.Intent
import co.brimevio.plus.inappmessaging.support.MessageCallback
import co.brimevio.plus.inappmessaging.support.MessageContext
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Action that opens one of the app's own activities, [activityClassName], passing [activityExtra]
 * as the extra "brimevio_activity_extra".
 */
@JsonClass(generateAdapter = true)
class UserActivityAction(
    @Json(name = "brimevio_activity_extra") val activityExtra: String?,
    @Json(name = "action_data") val activityClassName: String
) : MessageCallback {

    override fun execute(actionContext: MessageContext) {
        Plog.info("InAppMessaging", "InAppMessaging Action", "Executing User Activity Action", "Activity" to activityClassName)
        try {
            // Class.forName throws for an unknown name and startActivity throws
            // ActivityNotFoundException when no activity matches. Both land in the catch, so a bad
            // name only logs a warning.
            val intent = Intent(actionContext.context, Class.forName(activityClassName))
            activityExtra?.let { intent.putExtra("brimevio_activity_extra", it) }
            // The context need not be an activity, and starting an activity from a non-activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            actionContext.context.startActivity(intent)
        } catch (e: Exception) {
            Plog.warn("InAppMessaging", "Unable to open the activity of the in-app message", e, "Activity" to activityClassName)
        }
    }
}
