package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

/**
 * Matches LATE only.
 */
internal object LatePriorityFilter : Predicate<PostOffice.SendRequest> {
    override fun test(it: PostOffice.SendRequest): Boolean {
        return it.priority == SendPriority.LATE
    }

}
