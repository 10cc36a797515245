/*
 * Selects only send requests with IMMEDIATE priority and rejects all other priorities.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object ImmediatePriorityFilter : Predicate<PostOffice.SendRequest> {
    override fun test(request: PostOffice.SendRequest): Boolean {
        return request.priority == SendPriority.IMMEDIATE
    }

}
