/*
 * Selects only send requests with SOON priority and rejects every other priority.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object SoonPriorityFilter : Predicate<PostOffice.SendRequest> {
    override fun test(request: PostOffice.SendRequest): Boolean {
        return request.priority == SendPriority.SOON
    }

}
