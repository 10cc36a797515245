package co.brimevio.plus.messaging

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.factory.DeviceRegistration
import co.brimevio.plus.messaging.factory.LifecycleEvent
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.days
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.millis
import co.brimevio.plus.utils.rx.PublishRelay
import co.brimevio.plus.utils.rx.keepDoing
import com.squareup.moshi.Moshi
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The SDK's messaging hub, working on the SDK thread.
 *
 * Upstream: [sendMessage] stores a message in the [MessageStore]; pending messages are sent in
 * parcels (grouped by parcel group key, each no larger than the courier's max parcel size)
 * through the lounge's send courier: IMMEDIATE at once, SOON after the config's
 * "upstream_soon_delay" ms without new requests (default 3000), LATE after "upstream_late_delay"
 * (default 60000), BUFFER/WHENEVER once a parcel is full or along with other sends, and all
 * pending ones when the app goes to the background. An acknowledged parcel's messages are done
 * (removed); a failed parcel's messages record the failure and are sent again after
 * "upstream_retry_delay" ms (default 10000) until "upstream_max_attempts" failures (default 5).
 * Messages older than their expiry ("upstream_message_expiry" ms, default 7 days) are dropped,
 * in-flight messages without an answer after "upstream_inflight_timeout" ms (default 10 minutes)
 * are sent again.
 *
 * Downstream: [onInboundParcelReceived] hands each message of a parcel, parsed by the parser of
 * its type, to the handlers registered for that type, and emits a [LifecycleEvent] for it.
 */
class PostOffice @Inject constructor(
        private val taskScheduler: TaskScheduler,
        private val messageStore: MessageStore,
        private val deviceRegistration: DeviceRegistration,
        private val moshi: BrimevioMoshi,
        private val config: BrimevioConfig,
        private val brimevioLifecycle: BrimevioLifecycle
) {
    /** A request to send pending messages with the given priority. */
    class SendRequest(val priority: SendPriority)

    /**
     * Pairs a parser with its handler so both agree on T. Exceptions from the handler itself are
     * also caught below and logged as parser errors.
     */
    private class MessageHandler<T>(val parser: DownstreamMessageParser<T>, val handler: (T) -> Unit) {
        fun handle(moshi: Moshi, json: Any?) {
            try {
                val message = parser.parseMessage(moshi, json)
                // A null parse result is logged and never reaches the handler, so handlers never
                // receive null.
                if (message == null) Plog.warn("Messaging", "Downstream message was empty", "Type" to parser.messageType)
                else handler(message)
            } catch (e: Exception) {
                // Catching per handler means one bad message or failing handler does not stop the
                // other handlers or the rest of the parcel.
                ParserErrorLogger(parser)(e)
            }
        }
    }

    /**
     * Downstream handlers by message type. Every access locks this map because registration and
     * delivery can run on different threads.
     */
    private val handlers = mutableMapOf<Int, MutableList<MessageHandler<*>>>()
    private val lifecycleEvents = PublishRelay.create<LifecycleEvent>()
    private val sendRequests = PublishRelay.create<SendRequest>()
    /**
     * Maps a parcel id to the messages sent in it. It is only used from cpuThread work (observers,
     * onParcelAck, onParcelError, the delayed retry), so it is not locked.
     */
    private val inFlightParcels = mutableMapOf<String, List<StoredUpstreamMessage>>()

    /**
     * Read through on each use rather than cached; sendCourier may be null.
     */
    private val courierLounge: CourierLounge get() = deviceRegistration.courierLounge

    /**
     * Each priority has its own pipeline, and all of them end in the same send pass.
     */
    init {
        sendRequests.filter(ImmediatePriorityFilter).observeOn(cpuThread())
                .keepDoing("Messaging") { sendPendingMessages() }
        // Debounce example: ten SOON messages one second apart give a single pass, 3000 ms after
        // the last one.
        sendRequests.filter(SoonPriorityFilter)
                .debounce(config.getLong("upstream_soon_delay", 3000L), TimeUnit.MILLISECONDS, cpuThread())
                .keepDoing("Messaging") { sendPendingMessages() }
        sendRequests.filter(LatePriorityFilter)
                .debounce(config.getLong("upstream_late_delay", 60000L), TimeUnit.MILLISECONDS, cpuThread())
                .keepDoing("Messaging") { sendPendingMessages() }
        // BUFFER sends only once the pending bytes of all groups and priorities reach the
        // courier's max parcel size. With no courier the limit is Int.MAX_VALUE, so it never
        // fires.
        sendRequests.filter(BufferPriorityFilter).observeOn(cpuThread())
                .map { pendingSize() >= (courierLounge.sendCourier?.maxParcelSize ?: Int.MAX_VALUE) }
                .filter(BooleanPassFilter)
                .doOnNext(FullParcelLogger)
                .keepDoing("Messaging") { sendPendingMessages() }
        // Going to the background flushes everything pending, whatever its priority.
        brimevioLifecycle.onAppClosed.observeOn(cpuThread()).keepDoing("Messaging") { sendPendingMessages() }
    }

    /**
     * Stores [message] and sends it with [sendPriority]; messages with the same [parcelGroupKey]
     * travel together. A [SendableUpstreamMessage] is prepared first.
     */
    @JvmOverloads
    fun sendMessage(message: UpstreamMessage, sendPriority: SendPriority = SendPriority.SOON,
                    parcelGroupKey: String? = null, expireAfter: Time? = null) {
        ((message as? SendableUpstreamMessage)?.prepare() ?: Completable.complete())
                .subscribeOn(cpuThread())
                .observeOn(cpuThread())
                .subscribe({
                    // Size is the length of the JSON body in characters, used to pack parcels.
                    val size = messageStore.messageAdapter.toJson(message).length
                    messageStore.storeMessage(StoredUpstreamMessage(messageStore, message, sendPriority, size,
                            parcelGroupKey, expireAfter, UpstreamMessageState.Stored()), true)
                    messageStore.countMessageType(message.messageType)
                    Plog.debug("Messaging", "Upstream message stored", "Id" to message.messageId,
                            "Type" to message.messageType, "Priority" to sendPriority)
                    // Raised only after the message is stored, so the send pass finds it.
                    sendRequests.accept(SendRequest(sendPriority))
                }, {
                    Plog.error("Messaging", "Upstream message could not be prepared", it, "Type" to message.messageType)
                })
    }

    /** Registers [handler] for downstream messages of the parser's type. */
    fun <T> registerMessageHandler(parser: DownstreamMessageParser<T>, handler: (T) -> Unit) = synchronized(handlers) {
        // A type may have several handlers; all of them run, in registration order.
        handlers.getOrPut(parser.messageType) { mutableListOf() }.add(MessageHandler(parser, handler))
    }

    /** Runs [handler] each time a downstream message of [messageType] arrives. */
    fun registerLifecycleHandler(messageType: Int, handler: (LifecycleEvent) -> Unit): Disposable =
            lifecycleEvents.filter(MessageTypeFilter(messageType)).keepDoing("Messaging") { handler(it) }

    fun onInboundParcelReceived(parcel: DownstreamParcel) {
        Plog.debug("Messaging", "Downstream parcel received", "Id" to parcel.parcelId, "Types" to parcel.messages.keys)
        for ((type, messages) in parcel.messages) {
            // Copied under the lock so a handler can register others during delivery. The handlers
            // run unlocked.
            val typeHandlers = synchronized(handlers) { handlers[type]?.toList() ?: emptyList() }
            for (json in messages) {
                // One event per message, emitted before the handlers run. It is emitted even when
                // no handler exists or parsing fails.
                lifecycleEvents.accept(LifecycleEvent(type, parcel.parcelId))
                typeHandlers.forEach { it.handle(moshi.moshi, json) }
            }
        }
    }

    /**
     * An unknown or already answered parcel id is ignored, so a second answer does nothing.
     */
    fun onParcelAck(parcelId: String, courierId: String) = cpuThread {
        val messages = inFlightParcels.remove(parcelId) ?: return@cpuThread
        messages.forEach { it.disposeMessage() }
        Plog.info.message("Parcel sent").withTag("Messaging").withData("Id", parcelId)
                .withData("Courier", courierId).withData("Message Count", messages.size)
                .aggregate("parcel_sent", 2000L, SentParcelsAggregator).log()
    }

    fun onParcelError(parcelId: String, courierId: String, error: Throwable) = cpuThread {
        val messages = inFlightParcels.remove(parcelId) ?: return@cpuThread
        Plog.warn.message("Parcel sending failed").withTag("Messaging").withError(error).withData("Id", parcelId)
                .withData("Courier", courierId).withData("Message Count", messages.size)
                .aggregate("parcel_failed_${error.javaClass.simpleName}", 2000L, FailedParcelsAggregator(error.javaClass.simpleName)).log()
        // Every message of the parcel is pending again with this failure counted before the limit
        // is checked.
        messages.forEach(FailureRecorder(UpstreamMessageState.Stored())::accept)
        // Attempts are summed over all couriers. With the default 5, a message at 5 is dropped and
        // one at 4 is retried.
        val (giveUp, retry) = messages.partition { it.totalSendAttempts >= config.getInteger("upstream_max_attempts", 5) }
        giveUp.forEach {
            Plog.warn("Messaging", "Upstream message failed too often, dropping it", "Id" to it.messageId)
            it.disposeMessage()
        }
        // One delayed pass covers all retried messages, and it also sends anything else pending by
        // then.
        if (retry.isNotEmpty()) cpuThread(config.getLong("upstream_retry_delay", 10000L)) { sendPendingMessages() }
    }

    private fun pendingSize() = messageStore.getAllMessages().filter(PendingStateFilter::test).sumOf { it.messageSize }

    /**
     * Order matters: expired messages are removed first so they are never sent. Timed-out
     * in-flight messages are then reset so this same pass sends them again.
     */
    private fun sendPendingMessages() {
        val now = TimeUtils.now()
        val all = messageStore.getAllMessages()
        val expired = all.filter(ExpiredMessageFilter(now, millis(config.getLong("upstream_message_expiry", days(7).toMillis())))::test)
        ExpiredMessagesWarner.accept(expired)
        ExpiredMessagesDisposer.accept(expired)
        val timedOut = all.filter { SentStateFilter.test(it) &&
                now - (it.messageState as UpstreamMessageState.InFlight).time >= millis(config.getLong("upstream_inflight_timeout", 600000L)) }
        InFlightTimeoutLogger.accept(timedOut)
        // updateState changes these same objects held in all, so they count as pending below.
        timedOut.forEach { it.updateState(UpstreamMessageState.Stored()) }

        val pending = (all - expired.toSet()).filter(PendingStateFilter::test)
        if (pending.isEmpty()) return
        val courier = courierLounge.sendCourier
                ?: return Plog.debug("Messaging", "No courier to send upstream messages with", "Pending" to pending.size)
        // Packing example with max 1000 and sizes 400, 500, 300 in one group: parcels [400, 500]
        // and [300]. A single message over the max is still sent alone, because a split needs a
        // non-empty parcel.
        for (group in pending.groupBy(ParcelGroupKeyMapper::apply).values) {
            var parcel = mutableListOf<StoredUpstreamMessage>()
            var size = 0
            for (message in group) {
                if (parcel.isNotEmpty() && size + message.messageSize > courier.maxParcelSize) {
                    sendParcel(courier, parcel)
                    parcel = mutableListOf()
                    size = 0
                }
                parcel.add(message)
                size += message.messageSize
            }
            // Sends the group's last parcel. It is never empty, since groupBy yields no empty
            // groups.
            sendParcel(courier, parcel)
        }
    }

    private fun sendParcel(courier: Courier, messages: List<StoredUpstreamMessage>) {
        // Parcel id is the first 16 hex characters of a random UUID.
        val parcelId = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
        val courierId = courier.courierId
        // Marked InFlight and recorded before sending, so a pass during the send does not resend
        // them and the in-flight timeout starts now.
        messages.forEach { it.updateState(UpstreamMessageState.InFlight(TimeUtils.now(), courierId, parcelId)) }
        inFlightParcels[parcelId] = messages
        deviceRegistration.parcelData(courier)
                .flatMapCompletable { courier.sendParcel(UpstreamParcel(parcelId, messages.map { it.message }, it)) }
                .subscribeOn(cpuThread())
                .subscribe({ onParcelAck(parcelId, courierId) }, { onParcelError(parcelId, courierId, it) })
    }
}
