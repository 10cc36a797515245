package co.brimevio.plus.messaging.factory

/**
 * A downstream message of [messageType] arrived (in parcel [parcelId]); handlers of commands that
 * carry no data listen for these.
 */
data class LifecycleEvent(val messageType: Int, val parcelId: String? = null)
