package co.brimevio.plus.messaging

import co.brimevio.plus.AppManifest
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.utils.log.Plog

/**
 * Holds the couriers the courier modules register. The receive courier is the inbound courier
 * that holds this device's registration; the send courier carries upstream parcels. A courier
 * named by the config key "preferred_courier" (or the manifest meta-data
 * "brimevio_preferred_courier") is chosen first when it is available.
 */
class CourierLounge(private val config: BrimevioConfig, private val manifest: AppManifest) {

    private val inbound = mutableListOf<Courier>()
    private val outbound = mutableListOf<Courier>()

    val inboundCouriers: List<Courier> get() = synchronized(this) { inbound.toList() }

    val receiveCourier: Courier? get() = choose(inboundCouriers)

    val sendCourier: Courier? get() = choose(synchronized(this) { outbound.toList() })

    fun registerInboundCourier(courier: Courier) = synchronized(this) {
        if (courier !in inbound) inbound.add(courier)
        Plog.debug("Courier", "Inbound courier registered", "Courier" to courier.courierId)
    }

    fun registerOutboundCourier(courier: Courier) = synchronized(this) {
        if (courier !in outbound) outbound.add(courier)
        Plog.debug("Courier", "Outbound courier registered", "Courier" to courier.courierId)
    }

    /** Called after the inbound couriers' states were checked again: logs the courier now chosen. */
    fun onInboundCourierRegistrationStateUpdated() {
        Plog.debug("Courier", "Receive courier", "Courier" to receiveCourier?.courierId,
                "States" to inboundCouriers.associate { it.courierId to it.registrationState })
    }

    private fun choose(couriers: List<Courier>): Courier? {
        val preferred = config.getString("preferred_courier",
                manifest.readString("brimevio_preferred_courier", ""))
        val available = couriers.filter { it.registrationState != RegistrationState.UNAVAILABLE }
        return available.firstOrNull { it.courierId == preferred } ?: available.firstOrNull()
                ?: couriers.firstOrNull()
    }
}
