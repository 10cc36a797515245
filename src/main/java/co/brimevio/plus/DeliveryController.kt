package co.brimevio.plus

import javax.inject.Inject

/**
 * Remembers the downstream parcels already delivered to the handlers, so a parcel that a push
 * service delivers twice is handled once.
 */
class DeliveryController @Inject constructor() {
    /**
     * Kept in insertion order, so first() is the oldest id.
     */
    private val delivered = LinkedHashSet<String>()

    /** True the first time [parcelId] is seen; the last 200 ids are kept. */
    fun markDelivered(parcelId: String): Boolean = synchronized(delivered) {
        if (!delivered.add(parcelId)) return false
        // The 201st id drops the oldest one. An id seen more than 200 ids ago counts as new again.
        if (delivered.size > 200) delivered.remove(delivered.first())
        true
    }
}
