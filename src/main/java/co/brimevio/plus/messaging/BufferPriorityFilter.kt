/*
 * Selects send requests whose priority is BUFFER or WHENEVER, and rejects LATE, SOON and
 * IMMEDIATE.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

internal object BufferPriorityFilter : Predicate<PostOffice.SendRequest> {
    override fun test(request: PostOffice.SendRequest): Boolean {
        return request.priority == SendPriority.BUFFER || request.priority == SendPriority.WHENEVER
    }

}
