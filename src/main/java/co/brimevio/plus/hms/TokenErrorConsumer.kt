/*
 * Shared error consumer for token subscriptions. An exception thrown from an RxJava error consumer
 * goes to the RxJavaPlugins error handler.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.internal.BrimevioException
import io.reactivex.functions.Consumer

internal class TokenErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // Every error is rethrown wrapped in BrimevioException.
        throw BrimevioException("Could not obtain token", error)
    }
    companion object {
        val instance = TokenErrorConsumer()
    }
}
