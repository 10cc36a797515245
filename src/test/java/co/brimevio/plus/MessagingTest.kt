package co.brimevio.plus

import android.content.Intent
import android.os.Bundle
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messages.upstream.CheckHiddenAppUpstreamMessage
import co.brimevio.plus.messaging.MessageStore
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.messaging.UpstreamMessageState
import co.brimevio.plus.utils.millis
import com.huawei.hms.standin.HmsStandIn
import com.valrezo.fetratgram.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The post office's upstream job, through the HMS courier the SDK starts with and the HMS stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * The tests rely on the component named "core" being the CoreComponentImpl.
     */
    private val core get() = BrimevioInternals.getComponent("core") as CoreComponentImpl

    @Before
    fun start() = SdkRunner.registeredProcess()

    /** The push service's answer to the next parcel HMS sends, taken before it reaches the app. */
    private fun nextAnswer(): Intent {
        AppRunner.run(5000) { shadowOf(ctx).peekNextStartedService() != null }
        return shadowOf(ctx).nextStartedService
    }

    /** The parcels that the messages of [ids] are in flight in. */
    private fun parcelIds(ids: List<String>) = core.messageStore().getAllMessages().filter { it.messageId in ids }
            .map { (it.messageState as UpstreamMessageState.InFlight).parcelId }

    @Test
    fun upstreamMessageIsStoredSentRetriedAfterASendErrorAckedAndExpired() {
        // A short retry delay so the resend after the send error comes within the waits below.
        core.config().updateConfig("upstream_retry_delay", "200")
        val message = CheckHiddenAppUpstreamMessage(true)
        val ids = listOf(message.messageId)
        core.postOffice().sendMessage(message, SendPriority.IMMEDIATE)
        val sent = nextAnswer()
        assertEquals("sent", sent.getStringExtra(HmsStandIn.EXTRA_EVENT))
        val parcelId = sent.getStringExtra(HmsStandIn.EXTRA_MESSAGE_ID)
        // While in flight, the message records the id of the parcel it went out in.
        assertEquals(listOf(parcelId), parcelIds(ids))
        Thread.sleep(1200) // the store writes after 1 s; a later process finds the message
        // A new MessageStore over the same context stands for a later process reading what was
        // written.
        val restored = MessageStore(core.moshi(), core.config(), ctx).getAllMessages().single { it.messageId == message.messageId }
        assertEquals(CheckHiddenAppUpstreamMessage.MESSAGE_TYPE, restored.message.messageType)

        // the push service reports a send error instead: the message is sent again, and acked
        HmsStandIn.deliver(ctx, Bundle().apply {
            putString(HmsStandIn.EXTRA_EVENT, "send_error")
            putString(HmsStandIn.EXTRA_MESSAGE_ID, parcelId)
        })
        AppRunner.runServices()
        val resent = nextAnswer()
        // The resend goes out in a new parcel, and the in-flight state moves to that parcel's id.
        assertNotEquals(parcelId, resent.getStringExtra(HmsStandIn.EXTRA_MESSAGE_ID))
        assertEquals(listOf(resent.getStringExtra(HmsStandIn.EXTRA_MESSAGE_ID)), parcelIds(ids))
        // Starting the answer hands it to the app as the push service's ack; the acked message
        // then leaves the store.
        ctx.startService(resent)
        AppRunner.run(5000) { AppRunner.runServices(); parcelIds(ids).isEmpty() }
        assertTrue(parcelIds(ids).isEmpty())

        // an expired message is dropped, not sent
        val expired = CheckHiddenAppUpstreamMessage(false)
        // An expireAfter of 0 makes the message expire before it can be sent.
        core.postOffice().sendMessage(expired, SendPriority.IMMEDIATE, expireAfter = millis(0))
        // The condition never holds, so this only runs the looper for the full 500 ms.
        AppRunner.run(500) { false }
        assertTrue(core.messageStore().getAllMessages().none { it.messageId == expired.messageId })
    }
}
