/*
 * Selects only send requests with LATE priority and rejects every other priority level.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object LatePriorityFilter : Predicate<PostOffice.SendRequest> {
    override fun test(request: PostOffice.SendRequest): Boolean {
        return request.priority == SendPriority.LATE
    }

}
