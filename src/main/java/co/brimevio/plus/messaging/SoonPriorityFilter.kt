package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

/**
 * Matches SOON only.
 */
internal object SoonPriorityFilter : Predicate<PostOffice.SendRequest> {
    override fun test(it: PostOffice.SendRequest): Boolean {
        return it.priority == SendPriority.SOON
    }

}
