/*
 * Handles HMS push callbacks: incoming messages, send acknowledgements, send errors and token
 * refreshes. An incoming message is used only if its courier is "brimevio". Its data map is then
 * rewritten by ApiPatch into DownstreamParcel JSON, parsed, and passed to the PostOffice. Acks and
 * errors go to the PostOffice first and are then published on the registry's events relay, where
 * MessageIdPredicate and ErrorRethrowConsumer match them and rethrow failures. Each callback does
 * its work inside cpuThread, and the nested task classes wrap each callback as a () -> Unit.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.ApiPatch
import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.ParcelParseException
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo

import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.push.SendException

import java.util.Locale

import javax.inject.Inject

class HmsTokenProvider @Inject constructor(
        private val hmsTokenStore: HmsTokenStore,
        private val hmsRegistry: HmsRegistry
) : HmsHandler {

    override fun onMessageReceived(message: RemoteMessage?): Boolean {
        message ?: return false

        val msgCourier = message.getDataOfMap()["courier"] as? String
        // Matching ignores case through Locale.ROOT, so "BRIMEVIO" also passes; a missing or
        // non-string courier becomes null and is rejected.
        if (msgCourier?.lowercase(Locale.ROOT) != "brimevio") return false

        // Only the courier check decides the return value; the parsing and delivery in this block
        // run separately, and their failures do not change it.
        cpuThread {
            val receivedData = message.dataOfMap
            val messageId = message.messageId
            val sentTime = message.sentTime
            val priority = message.originalUrgency

            val mutableData = ApiPatch.parseDownstreamParcelObjectStrings(receivedData, hmsRegistry.anyAdapter)
            val downstreamParcelPreMutationJson =
                    ApiPatch.extractLegacyStyleMessageFromRoot(mutableData, hmsRegistry.anyAdapter)
            // The parcel's id becomes "HMSID_" plus the HMS message id, so "abc" becomes
            // "HMSID_abc".
            val downstreamParcelJson =
                    ApiPatch.injectMessageIdInParcel(downstreamParcelPreMutationJson, "HMSID_" + messageId)
            val parcelJson = hmsRegistry.anyAdapter.toJson(downstreamParcelJson)
            Plog.debug("Messaging", "HMS", "HMS Parcel Received",
                    "Parcel" to parcelJson,
                    "Priority" to priority,
                    "Sent Time" to sentTime,
                    "HMS Id" to messageId)

            // A null result from fromJson is turned into a NullPointerException, so that both
            // failure kinds are logged and yield null; any other exception is not caught here.
            val downstreamParcel = try {
                hmsRegistry
                        .parcelAdapter.fromJson(parcelJson)
                        ?: throw NullPointerException()
            } catch (e: ParcelParseException) {
                Plog.error("Messaging", "HMS", "Could not parse received downstream parcel", e,
                        "Courier" to "HMS",
                        "Parcel" to parcelJson)
                null
            } catch (e: NullPointerException) {
                Plog.error("Messaging", "HMS", "Downstream Parcel parsing returned null", e,
                        "Courier" to "HMS",
                        "Message" to parcelJson)
                null
            }

            // A parcel that failed to parse is dropped and never reaches the PostOffice.
            if (downstreamParcel != null)
                hmsRegistry.postOffice.onInboundParcelReceived(downstreamParcel)
        }

        return true
    }

    /**
     * The PostOffice learns of the ack before the events relay publishes it.
     */
    override fun onMessageSent(messageId: String) {
        cpuThread {
            hmsRegistry.postOffice.onParcelAck(messageId, "hms")
            hmsRegistry.events.accept(MessageAckEvent(messageId))
        }
    }

    override fun onSendError(messageId: String, e: Exception?) {
        cpuThread {
            // A SendException with error code 907122041 becomes a ParcelTooBigException, any other
            // error passes through unchanged, and a null error is replaced by a BrimevioException.
            val sendError = when {
                e is SendException && e.errorCode == 907122041 ->
                    ParcelTooBigException("HMS message is too big, unable to send", e)
                e != null -> e
                else -> BrimevioException("Failed to send parcel with no error")
            }
            hmsRegistry.postOffice.onParcelError(messageId, "hms", sendError)
            hmsRegistry.events.accept(MessageSendException(messageId, sendError))
        }
    }

    /**
     * The token argument is not used, and any refresh makes the token store revalidate
     * registration; this is why TokenUpdateTask can pass null.
     */
    override fun onNewToken(token: String?) {
        cpuThread {
            Plog.trace("HMS", "HMS token update event received")
            hmsTokenStore.revalidateRegistrationState().justDo("HMS")
        }
    }

    override fun onDeletedMessages() {
        // Deleted messages are not handled
    }

    /** HmsService's callbacks, run on the SDK thread. */
    class TokenUpdateTask(private val provider: HmsTokenProvider) : () -> Unit {
        override fun invoke() = provider.onNewToken(null)
    }

    /**
     * Calls onMessageReceived and discards its Boolean result.
     */
    class InboundMessageTask(private val provider: HmsTokenProvider, private val message: RemoteMessage) : () -> Unit {
        override fun invoke() {
            provider.onMessageReceived(message)
        }
    }

    class MessageSentTask(private val provider: HmsTokenProvider, private val messageId: String) : () -> Unit {
        override fun invoke() = provider.onMessageSent(messageId)
    }

    class SendErrorTask(private val provider: HmsTokenProvider, private val messageId: String,
                        private val cause: Exception) : () -> Unit {
        override fun invoke() = provider.onSendError(messageId, cause)
    }
}
