/*
 * Reports a stored upstream message as expired once its age, measured against the constructor's
 * now, reaches its own expireAfter or else the default.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.Time
import io.reactivex.functions.Predicate

internal class ExpiredMessageFilter(private val now: Time, private val defaultExpireAfter: Time) : Predicate<StoredUpstreamMessage> {
    override fun test(message: StoredUpstreamMessage): Boolean {
        val inStore = now - message.message.time
        val expires = message.expireAfter ?: defaultExpireAfter

        // Equality counts as expired, so an age of 50 against a limit of 50 passes.
        return inStore >= expires
    }
}
