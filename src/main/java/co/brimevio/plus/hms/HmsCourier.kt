/*
 * Implements the Huawei push courier: it reports its id and limits and sends upstream parcels and
 * topic changes through HMS. Sending turns the parcel into a flat string map, hands the message to
 * HmsSendConsumer and waits on hmsRegistry.events for the reply with the same id. Topic calls
 * check availability, strip a leading "/topics/" and turn the HMS task result into a Completable
 * through the nested listener classes. The nested classes supply the RxJava and HMS callbacks used
 * by these chains.
 */
package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.hms.oaid.AdvertisingIdFetcher
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.messaging.Courier
import co.brimevio.plus.messaging.ParcelSendException
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.safeSingleFromCallable
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.push.RemoteMessage
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import javax.inject.Inject

/**
 * Courier for Huawei push. Registration state is delegated to hmsTokenStore, and availability
 * checks go through hmsConfigStore.
 */
class HmsCourier @Inject constructor(
        @JvmField val hmsConfigStore: HmsConfigStore,
        @JvmField val hmsRegistry: HmsRegistry,
        @JvmField val hmsTokenStore: HmsTokenStore,
        hmsClient: HmsClient,
        moshi: BrimevioMoshi
) : Courier {

    /**
     * Used for topic subscribe and unsubscribe failures. The cause is the HMS task's exception, or
     * null when HMS was unavailable.
     */
    class HmsSubscriptionException(message: String, cause: Throwable?) : Exception(message, cause)

    /**
     * Turns a parcel into a JSON value tree. sendParcel expects the top level of that tree to be a
     * map.
     */
    @JvmField
    val upstreamParcelAdapter = moshi.adapter(UpstreamParcel::class.java)
    /**
     * Writes nested maps and lists as JSON text. Because serializeNulls is set, null entries are
     * kept as "null" instead of being dropped.
     */
    @JvmField
    val objectAdapter = moshi.adapter(Any::class.java).serializeNulls()

    override fun getCourierId(): String = "hms"

    override fun getMaxParcelSize(): Int = 850

    override fun getRegistrationState(): RegistrationState = hmsTokenStore.registrationState

    override fun revalidateRegistrationState(): Single<RegistrationState> =
            hmsTokenStore.revalidateRegistrationState()

    override fun observeRegistrationState(): Observable<RegistrationState> =
            hmsTokenStore.observeRegistrationState()

    override fun getRegistrationData(): Single<Map<String, Any?>> {
        // Huawei courier does not have any additional registration data
        return Single.just(emptyMap())
    }

    /**
     * A failed token fetch becomes an empty token, so the map is still emitted, for example
     * {"token": "", "instance_id": ...}. The fetch runs on the IO scheduler and the map is built
     * on the CPU scheduler.
     */
    override fun getParcelData(): Single<Map<String, Any?>> {
        return hmsTokenStore.fetchToken()
                .onErrorReturn(EmptyTokenFallback.instance)
                .subscribeOn(ioThread())
                .observeOn(cpuThread())
                .map {
                    mapOf(
                            "token" to it,
                            "instance_id" to hmsTokenStore.getInstanceId()
                    )
                }
    }

    override fun onTokenSyncing() {
        hmsTokenStore.updateToken(RegistrationState.REGISTRATION_SYNCING)
    }

    override fun onTokenSynced() {
        // Only REGISTRATION_SYNCING moves forward, to REGISTRATION_SYNCED. Every other state is
        // only logged and left as it is.
        when (hmsTokenStore.registrationState) {
            RegistrationState.REGISTRATION_SYNCING -> {
                Plog.trace("HMS", "Registration", "HMS token sync successful")
                hmsTokenStore.updateToken(RegistrationState.REGISTRATION_SYNCED)
            }
            RegistrationState.NOT_REGISTERED -> Plog.warn("HMS", "Registration",
                    "HMS token sync was successful but no HMS token exists. " +
                            "The token was probably invalidated")
            RegistrationState.NEW_REGISTRATION ->Plog.warn("HMS", "Registration",
                    "HMS token sync was successful but new HMS token " +
                            "has been generated. Will need to register again")
            RegistrationState.REGISTRATION_SYNCED -> Plog.warn("HMS", "Registration",
                    "HMS token sync was successful but registration has " +
                            "already been performed")
            RegistrationState.UNAVAILABLE -> Plog.warn("HMS", "Registration",
                    "HMS token sync successful message received but HMS is unavailable.")
        }
    }

    override fun advertisingId(context: Context): Single<String> {
        // Each subscription runs the fetcher again, so the id is not cached here.
        return Single.create(AdvertisingIdFetcher(context))
    }

    /**
     * Completes on the first event from hmsRegistry.events whose id matches this message, and
     * waits until that event arrives. ErrorRethrowConsumer turns an error event into a failure.
     * HmsSendConsumer receives the message only when the Completable is subscribed.
     */
    override fun sendParcel(parcel: UpstreamParcel): Completable {
        // The availability check and message building sit inside the callable, so they run when
        // the returned Completable is subscribed and not when sendParcel is called.
        return safeSingleFromCallable {
            if (!hmsConfigStore.isHmsAvailable)
                throw ParcelSendException("HMS services have not been initialized")

            RemoteMessage.Builder("push.hcm.upstream").apply {
                setMessageId(parcel.parcelId)
                setTtl(10)

                // Each top-level field becomes one string data entry. For example, a list value
                // ["a","b"] is stored as the JSON text ["a","b"], and a null value becomes the
                // string "null" through toString.
                val data = upstreamParcelAdapter.toJsonValue(parcel)
                (data as Map<*, *>).forEach { (key, value) ->
                    val dataValue = when (value) {
                        is Map<*, *> -> objectAdapter.toJson(value)
                        is List<*> -> objectAdapter.toJson(value)
                        else -> value.toString()
                    }
                    addData(key.toString(), dataValue)
                }
            }.build()
        }
                .flatMapCompletable { message ->
                    hmsRegistry.events.subscribeOn(cpuThread()).observeOn(cpuThread())
                            .filter(MessageIdPredicate(message))
                            .take(1)
                            .doOnNext(ErrorRethrowConsumer.INSTANCE)
                            .ignoreElements()
                            .doOnSubscribe(HmsSendConsumer(hmsRegistry, message))
                }
    }

    override fun subscribeTopic(topic: String): Completable {
        // Unlike sendParcel, this check runs at call time, so an unavailable HMS returns a failed
        // Completable at once.
        if (!hmsConfigStore.isHmsAvailable) {
            return Completable.error(HmsSubscriptionException(
                    "Cannot subscribe HMS to topic, HMS has not been initialized", null))
        }

        // Accepts both forms: "/topics/news" becomes "news", and "news" stays unchanged.
        val topicName = if (topic.startsWith("/topics/"))
            topic.removePrefix("/topics/")
        else
            topic

        // getMessaging may return null, in which case the emitter fails right away. Otherwise the
        // listener settles the emitter when the HMS task finishes, and the work runs on the IO
        // scheduler.
        return Completable.create { emitter ->
            val hmsTask = hmsConfigStore.getMessaging()?.subscribe(topicName)
            hmsTask?.addOnCompleteListener(SubscribeCompleteListener(emitter))
                    ?: emitter.onError(HmsSubscriptionException(
                            "Subscribing HMS to topic failed. HMS is not available", null))
        }.subscribeOn(ioThread()).doOnSubscribe(
                SubscribeTopicLogger(topicName))
    }

    override fun unsubscribeTopic(topic: String): Completable {
        if (!hmsConfigStore.isHmsAvailable) {
            return Completable.error(HmsSubscriptionException(
                    "Cannot unsubscribe HMS from topic, HMS has not been initialized", null))
        }

        val topicName = if (topic.startsWith("/topics/"))
            topic.removePrefix("/topics/")
        else
            topic
        // Mirrors subscribeTopic, using the unsubscribe task and listener.
        return Completable.create { emitter ->
            val hmsTask = hmsConfigStore.getMessaging()?.unsubscribe(topicName)
            hmsTask?.addOnCompleteListener(UnsubscribeCompleteListener(emitter))
                    ?: emitter.onError(HmsSubscriptionException(
                            "Unsubscribing Hms from topic failed. Hms is not available", null))
        }.subscribeOn(ioThread()).doOnSubscribe(UnsubscribeTopicLogger(topicName))
    }

    override fun toString(): String = "HMS Courier"

    /**
     * Used by getParcelData so that any token fetch error yields an empty token instead of failing
     * the Single.
     */
    class EmptyTokenFallback : Function<Throwable, String> {
        override fun apply(throwable: Throwable): String = ""

        companion object {
            @JvmField
            val instance = EmptyTokenFallback()
        }
    }

    /**
     * Runs once per subscription, before the subscribe request is made.
     */
    class SubscribeTopicLogger(
            private val topic: String
    ) : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {
            Plog.trace("Topic", "HMS",
                    "Subscribing to topic $topic on Hms courier")
        }
    }

    /**
     * Maps the HMS task outcome onto the emitter: success completes it, and failure errors it with
     * the task's exception as the cause.
     */
    class SubscribeCompleteListener(
            private val emitter: CompletableEmitter) : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful) {
                emitter.onComplete()
            } else {
                emitter.onError(HmsSubscriptionException(
                        "Subscribing HMS to topic failed", task.exception))
            }
        }
    }

    class UnsubscribeTopicLogger(private val topic: String) : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {
            Plog.trace("Topic", "HMS", "Unsubscribing from topic $topic on Hms courier")
        }
    }

    /**
     * Counterpart of SubscribeCompleteListener for unsubscribe tasks.
     */
    class UnsubscribeCompleteListener(
            private val emitter: CompletableEmitter) : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful) {
                emitter.onComplete()
            } else {
                emitter.onError(HmsSubscriptionException("Unsubscribing Hms from topic failed", task.exception))
            }
        }
    }
}
