/*
 * Gives true only for flagged states whose count reaches minAttempts, so an unflagged count of 5
 * gives false.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Function

internal class MinAttemptsFilter(private val minAttempts: Int): Function<AttemptState, Boolean> {
    override fun apply(t: AttemptState): Boolean = t.flagged && t.count >= minAttempts
}
