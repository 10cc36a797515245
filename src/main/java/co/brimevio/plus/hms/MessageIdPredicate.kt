/*
 * Keeps only the MessageEvents whose id equals the given RemoteMessage's id; every value must be a
 * MessageEvent, or the cast throws.
 */
package co.brimevio.plus.hms

import com.huawei.hms.push.RemoteMessage

import io.reactivex.functions.Predicate

class MessageIdPredicate<T : Any>(private val message: RemoteMessage) : Predicate<T> {

    override fun test(event: T): Boolean {
        return (event as MessageEvent).messageId == message.messageId
    }
}
