package co.brimevio.plus.messaging

import io.reactivex.functions.Predicate

/**
 * Matches two priorities, so BUFFER and WHENEVER requests are handled alike.
 */
internal object BufferPriorityFilter : Predicate<PostOffice.SendRequest> {
    override fun test(it: PostOffice.SendRequest): Boolean {
        return it.priority == SendPriority.BUFFER || it.priority == SendPriority.WHENEVER
    }

}
