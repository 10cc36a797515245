/*
 * A Moshi-serializable message callback whose execute only logs that the dismiss action ran.
 */
package co.brimevio.plus.inappmessaging.action

import co.brimevio.plus.inappmessaging.support.MessageCallback
import co.brimevio.plus.inappmessaging.support.MessageContext
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonClass

/**
 * Action that only logs its execution.
 */
@JsonClass(generateAdapter = true)
class DismissAction : MessageCallback {
    /**
     * The actionContext parameter is not read.
     */
    override fun execute(actionContext: MessageContext) {
        Plog.info("InAppMessaging", "Executing Dismiss Action")
    }

    companion object
}
