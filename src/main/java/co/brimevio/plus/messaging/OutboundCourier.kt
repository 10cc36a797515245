package co.brimevio.plus.messaging

import io.reactivex.Completable

/**
 * A transport for upstream parcels, each limited to maxParcelSize.
 */
interface OutboundCourier {

    /**
     * The maximum allowed parcel size
     */
    val maxParcelSize: Int

    val courierId: String

    /**
     * Send a message parcel
     */
    fun sendParcel(parcel: UpstreamParcel): Completable
}
