/*
 * Registers the client through the receive courier and revalidates inbound couriers, returning
 * RxJava Completables that run on cpuThread(). register sends the receive courier through
 * refreshId, collects the Boolean results, and sets the stored registered flag when any result is
 * true. revalidateCouriers asks every inbound courier to revalidate its registration state,
 * collects the states into a list, then notifies the courier lounge once. Both Completables do
 * their courier work only when subscribed.
 */
package co.brimevio.plus

import android.content.Context
import android.util.Log

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.CourierLounge
import co.brimevio.plus.messaging.NoAvailableCourierException
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.DeviceIDHelper
import co.brimevio.plus.utils.DeviceInfoHelper
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog

import io.reactivex.Completable
import io.reactivex.Observable

import javax.inject.Inject

/**
 * Plus system's registration manager
 */
class RegistrationManager @Inject constructor(
        val context: Context,
        private val postOffice: PostOffice,
        val deviceInfoHelper: DeviceInfoHelper,
        val deviceIdHelper: DeviceIDHelper,
        val brimevioLifecycle: BrimevioLifecycle,
        val brimevioConfig: BrimevioConfig,
        private val topicManager: TopicManager,
        private val taskScheduler: TaskScheduler,
        private val applicationInfoHelper: ApplicationInfoHelper,
        val courierLounge: CourierLounge,
        val userCredentials: UserCredentials,
        brimevioStorage: BrimevioStorage
) {
    /**
     * Stored under "client_registered" and reads false until a registration succeeds.
     */
    private val registeredFlag = brimevioStorage.storedBoolean("client_registered", false)

    /**
     * Reads and writes pass through registeredFlag, so the value lives in BrimevioStorage rather
     * than in this object.
     */
    var isRegistered by registeredFlag

    /**
     * Perform registration
     */
    fun register(registrationCause: String): Completable = when (courierLounge.receiveCourier) {
        // The receive courier is checked when register is called, not at subscription, so a
        // missing courier yields an already-failed Completable.
        null -> {
            Plog.error("Registration", "Not receive courier exists. Ignoring registration")
            Log.e("Brimevio", "No available send/receive services found. Check logs for details.")
            Completable.error(NoAvailableCourierException())
        }
        else -> {
            // Deferring keeps the log and the pipeline construction until each subscription, so
            // resubscribing repeats the registration.
            Completable.defer {
                Plog.debug("Registration", "Performing registration", "cause" to registrationCause)
                Observable.just(courierLounge.receiveCourier)
                        .flatMapSingle { it.refreshId() }
                        .collect({ mutableListOf<Boolean>() }, { results: MutableList<Boolean>, result: Boolean? -> results.add(result!!) })
                        .doOnSuccess {
                            // Any single true counts as success: [true] sets the flag, while
                            // [false] leaves it as it was rather than clearing it.
                            if (it.count { result -> result } > 0) {
                                onSuccessfulRegistration()
                            }
                            // Results are joined in order, so one successful courier logs success
                            // as "true".
                            Plog.info("Registration", "Registration finished",
                                    "success" to it.joinToString(",", transform = { result -> "$result" }),
                                    "cause" to registrationCause)
                        }
                        .observeOn(cpuThread())
                        .subscribeOn(cpuThread())
                        .ignoreElement()
            }
        }
    }

    fun revalidateCouriers(): Completable {
        Plog.debug("Registration", "Revalidate all couriers state", "Available" to courierLounge.inboundCouriers.joinToString(",", transform = { it.courierId }))
        return Observable.fromIterable(courierLounge.inboundCouriers)
                .flatMapSingle { courier ->
                    Plog.trace("Registration", "Revalidating ${courier.courierId} state")
                    // An error from any courier ends the stream with a single UNAVAILABLE,
                    // dropping states not yet emitted.
                    courier.revalidateRegistrationState()
                }
                .onErrorResumeNext(Observable.just(RegistrationState.UNAVAILABLE))
                .observeOn(cpuThread())
                .subscribeOn(cpuThread())
                .toList()
                .flatMapCompletable { updateSendAndReceiveCouriers(it) }
    }

    private fun updateSendAndReceiveCouriers(states: List<RegistrationState>): Completable {
        // The lounge update runs at subscription, after all states are collected.
        return Completable.fromCallable {
            courierLounge.onInboundCourierRegistrationStateUpdated()
        }
    }

    private fun onSuccessfulRegistration() {
        // The check skips the storage write when the flag is already true, so repeated successes
        // leave it untouched.
        if (!isRegistered) {
            isRegistered = true
        }
    }
}
