/*
 * Supplies a fresh AttemptState with count zero and flag unset on each call.
 */
package co.brimevio.plus.messaging

import java.util.concurrent.Callable

internal object AttemptStateFactory : Callable<AttemptState> {
    override fun call() = AttemptState(0, false)
}
