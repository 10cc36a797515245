package co.brimevio.plus.hms

import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.internal.cpuThread
import io.reactivex.functions.Consumer
import javax.inject.Inject

/**
 * Public entry point; exposes the token provider as HmsHandler, plus the stored token.
 */
class BrimevioHMS @Inject internal constructor(
    private val hmsTokenProvider: HmsTokenProvider,
    private val hmsTokenStore: HmsTokenStore
) : BrimevioServiceApi {

    // API

    /**
     * Get the HMS service provider to interact with the HMS components such as push kit.
     */
    val hmsHandler: HmsHandler get() = hmsTokenProvider

    /**
     * Get a token for sending push messages to using Brimevio HMS service
     */
    fun getToken(callback: (String) -> Unit) {
        // Runs on cpuThread. On failure callback is not called; the error goes to
        // TokenErrorConsumer instead.
        hmsTokenStore.fetchToken()
            .subscribeOn(cpuThread())
            .subscribe(Consumer(callback), TokenErrorConsumer.instance)
    }

    /**
     * Returns the stored HMS token.
     */
    val token get() = hmsTokenStore.token
}
