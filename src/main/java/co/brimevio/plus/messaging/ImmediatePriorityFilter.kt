package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

/**
 * Matches IMMEDIATE only.
 */
internal object ImmediatePriorityFilter : Predicate<PostOffice.SendRequest> {
    override fun test(it: PostOffice.SendRequest): Boolean {
        return it.priority == SendPriority.IMMEDIATE
    }

}
