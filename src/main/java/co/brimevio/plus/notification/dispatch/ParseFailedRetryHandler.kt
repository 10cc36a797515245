/*
 * Reports PARSE_FAILED to the status reporter for the message_id in the given map. The String cast
 * throws if the id is missing.
 */
package co.brimevio.plus.notification.dispatch

import co.brimevio.plus.notification.FailureReason

class ParseFailedRetryHandler(val dependencies: NotificationMessageHub)
    : (Map<*, *>) -> Unit {
    override fun invoke(map: Map<*, *>) {
        dependencies.notificationStatusReporter.reportFailure(map["message_id"] as String, FailureReason.PARSE_FAILED)
    }

}
