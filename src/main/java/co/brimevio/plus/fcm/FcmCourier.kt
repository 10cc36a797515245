package co.brimevio.plus.fcm

import android.content.Context
import co.brimevio.plus.fcm.advertising.AdvertisingIdErrorHandler
import co.brimevio.plus.fcm.advertising.AdvertisingIdFetcher
import co.brimevio.plus.fcm.advertising.ErrorToEmptyIdMapper
import co.brimevio.plus.ApiPatch
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.messaging.Courier
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.BehaviorRelay
import co.brimevio.plus.utils.rx.PublishRelay
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Courier for Firebase Cloud Messaging. The token and registration state are kept in
 * FcmSettings; token, topic and send calls go through FcmApi to Google's servers. FCM's events
 * reach it through FcmService.
 */
class FcmCourier @Inject constructor(
        private val fcmApi: FcmApi,
        private val fcmSettings: FcmSettings,
        private val fcmManifest: FcmManifest,
        private val postOffice: PostOffice,
        moshi: BrimevioMoshi
) : Courier {

    private val upstreamParcelAdapter = moshi.adapter(UpstreamParcel::class.java)
    /**
     * Serializes nulls, so null values in parsed data and in upstream maps or lists are written
     * out rather than dropped.
     */
    private val objectAdapter = moshi.adapter(Any::class.java).serializeNulls()
    private val parcelAdapter = moshi.adapter(DownstreamParcel::class.java)

    /**
     * Filled with the stored state on first observation, then kept in step by updateState.
     */
    private val registrationStateRelay = BehaviorRelay.create<RegistrationState>()

    /** FCM's sent (null) and send-error events, by message id. */
    private val sendResults = PublishRelay.create<Pair<String, Exception?>>()

    override fun getCourierId(): String = "fcm"

    override fun getMaxParcelSize(): Int = 4000

    override fun getRegistrationState(): RegistrationState = fcmSettings.registrationState

    /**
     * Without Firebase, UNAVAILABLE is stored and returned. Otherwise the current token is fetched
     * and the stored state is returned; it is NEW_REGISTRATION when the token differs from the
     * stored one.
     */
    override fun revalidateRegistrationState(): Single<RegistrationState> {
        if (!fcmSettings.isFirebaseAvailable) {
            updateState(RegistrationState.UNAVAILABLE)
            return Single.just(RegistrationState.UNAVAILABLE)
        }
        return fcmApi.fetchToken().map { token ->
            onNewToken(token)
            fcmSettings.registrationState
        }
    }

    fun onNewToken(token: String) {
        // An empty token, or the one already stored, leaves the state alone, so a repeated token
        // event does not move the state back to NEW_REGISTRATION.
        if (token.isNotEmpty() && token != fcmSettings.token) {
            Plog.info("FCM", "FCM token obtained", "Token" to token)
            fcmSettings.token = token
            updateState(RegistrationState.NEW_REGISTRATION)
        }
    }

    /** Hands a downstream message of the Brimevio courier to the post office as a parcel. */
    fun onMessageReceived(message: RemoteMessage) {
        try {
            val data = ApiPatch.parseDownstreamParcelObjectStrings(message.data, objectAdapter)
            val parcel = ApiPatch.injectMessageIdInParcel(ApiPatch.extractLegacyStyleMessageFromRoot(data, objectAdapter),
                    "FCMID_" + message.messageId)
            // A null adapter result is treated as a parse failure, so it is logged below like any
            // other error instead of being passed on.
            postOffice.onInboundParcelReceived(parcelAdapter.fromJsonValue(parcel) ?: throw NullPointerException())
        } catch (e: Exception) {
            Plog.error("Messaging", "FCM", "Could not parse received downstream parcel", e, "Data" to message.data)
        }
    }

    /**
     * A null error marks success; sendParcel matches these events by message id.
     */
    fun onMessageSent(messageId: String) = sendResults.accept(messageId to null)

    fun onSendError(messageId: String, error: Exception) = sendResults.accept(messageId to error)

    override fun observeRegistrationState(): Observable<RegistrationState> = Observable.defer {
        // Seeds the relay with the stored state on first subscription, so every subscriber starts
        // with the current value.
        if (!registrationStateRelay.hasValue()) registrationStateRelay.accept(fcmSettings.registrationState)
        registrationStateRelay
    }

    override fun getRegistrationData(): Single<Map<String, Any?>> = Single.just(emptyMap())

    /**
     * A failed token fetch gives an empty token instead of failing the parcel data.
     */
    override fun getParcelData(): Single<Map<String, Any?>> =
            fcmApi.fetchToken().onErrorReturnItem("").map { mapOf("token" to it) }

    override fun onTokenSyncing() = updateState(RegistrationState.REGISTRATION_SYNCING)

    override fun onTokenSynced() {
        // As in the HMS courier, only SYNCING moves to SYNCED.
        if (fcmSettings.registrationState == RegistrationState.REGISTRATION_SYNCING) {
            updateState(RegistrationState.REGISTRATION_SYNCED)
        } else {
            Plog.warn("FCM", "Registration", "FCM token sync successful in an unexpected state",
                    "State" to fcmSettings.registrationState)
        }
    }

    /** The Google advertising id (from Google Play services), or "" when it cannot be read. */
    override fun advertisingId(context: Context): Single<String> =
            Single.fromCallable(AdvertisingIdFetcher(context))
                    .subscribeOn(ioThread())
                    .doOnError(AdvertisingIdErrorHandler.instance)
                    .onErrorResumeNext(ErrorToEmptyIdMapper.instance)

    /**
     * Sends the parcel upstream as one FCM message to "<sender id>@fcm.googleapis.com"; each
     * top-level field of the parcel becomes one data entry (maps and lists as JSON text). It is
     * sent when FCM's sent event for it comes, and fails on its send-error event.
     */
    override fun sendParcel(parcel: UpstreamParcel): Completable = Completable.defer {
        val message = RemoteMessage.Builder("${fcmManifest.senderId}@fcm.googleapis.com").apply {
            // The parcel id becomes the FCM message id, and that is the id sendResults matches the
            // sent and send-error events against.
            setMessageId(parcel.parcelId)
            // FCM's time to live is in seconds, so the message is kept for 10 seconds.
            setTtl(10)
            (upstreamParcelAdapter.toJsonValue(parcel) as Map<*, *>).forEach { (key, value) ->
                addData(key.toString(), if (value is Map<*, *> || value is List<*>) objectAdapter.toJson(value) else value.toString())
            }
        }.build()
        // mergeWith subscribes to this side before fcmApi.send, so an event that arrives right
        // after sending is not missed. Only the first event for this id counts, and it fails the
        // send if it carries an error.
        sendResults.filter { it.first == parcel.parcelId }.take(1)
                .doOnNext { (_, error) -> if (error != null) throw error }
                .ignoreElements()
                .mergeWith(fcmApi.send(message))
    }

    /**
     * A leading "/topics/" is dropped: "/topics/news" becomes "news", and other names pass
     * unchanged.
     */
    override fun subscribeTopic(topic: String): Completable = fcmApi.subscribe(topic.removePrefix("/topics/"))

    override fun unsubscribeTopic(topic: String): Completable = fcmApi.unsubscribe(topic.removePrefix("/topics/"))

    private fun updateState(state: RegistrationState) {
        fcmSettings.registrationState = state
        // The state is stored before it is emitted, so an observer calling getRegistrationState
        // sees the new value.
        registrationStateRelay.accept(state)
    }

    override fun toString(): String = "FCM Courier"
}
