/*
 * Predicate that passes a Boolean stream element only when it is true.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object BooleanPassFilter : Predicate<Boolean> {
    override fun test(t: Boolean) = t
}
