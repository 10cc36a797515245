/*
 * Applies a registration response. A success stores any new instance id, marks the device
 * registered, signals lifecycle completion, then tells the receive courier the token is synced. A
 * failure only logs the error.
 */
package co.brimevio.plus.handlers

import co.brimevio.plus.messages.downstream.RegistrationResponseMessage
import co.brimevio.plus.messages.downstream.RegistrationResponseMessage.Status
import co.brimevio.plus.utils.log.Plog

class RegistrationResponseHandler(
    private val context: HandlerContext
) : (RegistrationResponseMessage) -> Unit {
    override fun invoke(message: RegistrationResponseMessage) {
        with(context.registrationManager) {
            with(message) {
                when (status) {
                    Status.SUCCESS -> {
                        // Without a receive courier, the handler logs and returns before any state
                        // changes, so isRegistered keeps its old value.
                        val courier = courierLounge.receiveCourier ?: return Plog.wtf(
                            "Registration", "Registration successful, but no receiver courier is available.")

                        // A null instance id keeps the stored one.
                        instanceId?.let {
                            deviceIdHelper.instanceId = it
                        }
                        isRegistered = true
                        brimevioLifecycle.registrationComplete()
                        Plog.info("Registration", "Registration successful")
                        courier.onTokenSynced()
                    }

                    Status.FAIL -> {
                        // A null error is logged as an empty string.
                        val errorReason = error ?: ""
                        Plog.warn("Registration", "Registration failed response received", "Error" to errorReason)
                    }
                }
            }
        }
    }
}
