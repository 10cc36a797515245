/*
 * Logs the raw data of an in-app message that failed to be handled, as an error.
 */
package co.brimevio.plus.inappmessaging.handlers

import co.brimevio.plus.utils.log.Plog

class ErrorHandler(private val owner: InAppHandlers) : (Map<*, *>) -> Unit {
    override fun invoke(rawData: Map<*, *>) {
        Plog.error("InAppMessaging", "Failed to handle in app message", "error" to rawData)
    }
}
