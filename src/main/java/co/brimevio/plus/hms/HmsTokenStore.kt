/*
 * Persists the HMS push token, registration state and instance id in BrimevioStorage, and requests
 * tokens from the HmsInstanceId held by HmsConfigStore using the app id from the AGConnect config.
 * fetchToken returns the current token without storing it. revalidateRegistrationState compares a
 * freshly fetched token with the stored one and calls updateToken when it changes. updateToken
 * writes both stored fields and pushes the state into a relay, which observeRegistrationState
 * seeds lazily from storage so a new subscriber first sees the last known state.
 */
package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.BehaviorRelay
import com.huawei.agconnect.config.AGConnectServicesConfig
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import javax.inject.Inject

class HmsTokenStore @Inject constructor(private val context: Context,
                                        private val hmsConfigStore: HmsConfigStore,
                                        brimevioStorage: BrimevioStorage) {

    /**
     * Token and state persist in BrimevioStorage; a blank token means none has been stored yet.
     */
    var token by brimevioStorage.storedString("hms_token", "")
        private set

    var registrationState by brimevioStorage.storedObject(
        "hms_registration_state", RegistrationState.NOT_REGISTERED, RegistrationState::class.java)
        private set

    /**
     * Starts empty; it is filled either by updateToken or by the first subscription to
     * observeRegistrationState, and replays its latest value to each new subscriber.
     */
    private val registrationStateRelay = BehaviorRelay.create<RegistrationState>()

    private var storedInstanceId by brimevioStorage.storedString("hms_instance_id", "")

    /**
     * Return the cached Instance ID, or fetch it from the HmsInstanceId
     * and cache it if no Instance ID is stored yet
     */
    fun getInstanceId(): String {
        // Blank counts as not cached, so a whitespace-only value triggers a new lookup.
        if (!storedInstanceId.isBlank())
            return storedInstanceId

        // When the instance is missing or its id is blank, nothing is stored and "" is returned,
        // so the next call tries again.
        val instanceId = hmsConfigStore.getInstanceId()?.id
        if (!instanceId.isNullOrBlank())
            storedInstanceId = instanceId
        return storedInstanceId
    }

    fun fetchToken(): Single<String> {
        return Single.create<String> { emitter ->
            try {
                val config = AGConnectServicesConfig.fromContext(context)
                val appId = config.getString("client/app_id")
                // A null instance or a null token both end in a BrimevioException that is caught
                // below and passed to the emitter.
                val token = hmsConfigStore.getInstanceId()?.getToken(appId, "HCM")
                if (token != null) {
                    emitter.onSuccess(token)
                } else {
                    throw BrimevioException("HmsInstanceId is not available")
                }
            } catch (e: Exception) {
                // tryOnError drops the error when the subscriber has already disposed, instead of
                // sending it to the global RxJava handler.
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Returns a hot observable that will publish the registration state to every active
     * listener.
     */
    fun observeRegistrationState(): Observable<RegistrationState> {
        return Observable.defer<RegistrationState> {
            // The check runs at subscription time, so a relay already filled by updateToken is not
            // overwritten with the stored value.
            if (!registrationStateRelay.hasValue()) {
                registrationStateRelay.accept(registrationState)
            }
            registrationStateRelay
        }
    }

    fun revalidateRegistrationState(): Single<RegistrationState> {
        if (!hmsConfigStore.isHmsAvailable) {
            Plog.debug("HMS", "Hms is unavailable", "State" to "UNAVAILABLE")
            // The stored state is assigned directly rather than through updateToken, so the relay
            // is not given UNAVAILABLE here.
            registrationState = RegistrationState.UNAVAILABLE
            return Single.just(RegistrationState.UNAVAILABLE)
        }

        return Single.create<RegistrationState> { emitter ->
            try {
                val config = AGConnectServicesConfig.fromContext(context)
                val appId = config.getString("client/app_id")
                val token = hmsConfigStore.getInstanceId()?.getToken(appId, "HCM")
                // Branches are tried in order. Stored "" and fetched "abc" gives the first branch
                // (NEW_REGISTRATION). Stored "abc" and fetched "xyz" gives the second. A null or
                // "" fetch gives an error. Stored "abc" and fetched "abc" gives the last branch,
                // which emits the stored state unchanged.
                when {
                    // There is no previous token, use new token
                    token != null && token.isNotEmpty() && this.token.isBlank() -> {
                        Plog.info
                            .message("HMS token obtained")
                            .withTag("HMS")
                            .withData("Token", token)
                            .useLogCatLevel(LogLevel.DEBUG)
                            .log()
                        updateToken(RegistrationState.NEW_REGISTRATION, token)
                        emitter.onSuccess(RegistrationState.NEW_REGISTRATION)
                    }

                    // The received token does not match the old token, register with the new token
                    token != null && token.isNotEmpty() && token != this.token -> {
                        Plog.warn("HMS",
                            "The saved HMS token has been invalidated, using new token",
                            "Old Token" to this.token,
                            "New Token" to token)
                        updateToken(RegistrationState.NEW_REGISTRATION, token)
                        emitter.onSuccess(RegistrationState.NEW_REGISTRATION)
                    }

                    // The received token is empty
                    token == null || token.isEmpty()-> {
                        emitter.tryOnError(HmsTokenException("Received Hms token was empty"))
                    }

                    // The token has not changed since last time
                    else -> {
                        Plog.debug("HMS", "Token state unchanged")
                        emitter.onSuccess(registrationState)
                    }
                }
            } catch (e: Exception) {
                // Only an IOException with exactly this message is treated as non-fatal, and it
                // emits the current stored state. Any other failure is wrapped with its cause.
                if(e is IOException && e.message == "SERVICE_NOT_AVAILABLE"){
                    emitter.onSuccess(registrationState)
                } else {
                    emitter.tryOnError(
                        HmsTokenException("Request for Hms InstanceId and Token failed", e))
                }
            }
        }
    }

    /**
     * Update token and registration state, and notify registration state observers
     */
    fun updateToken(registrationState: RegistrationState, token: String? = null) {
        // A null token keeps the stored token, so only the state changes; the relay is notified
        // after both writes.
        if (token != null) {
            this.token = token
        }
        this.registrationState = registrationState
        registrationStateRelay.accept(registrationState)
    }
}
