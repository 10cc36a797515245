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
import org.junit.Assert.assertNull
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
    private val core get() = BrimevioInternals.getComponent("core") as CoreComponentImpl

    @Before
    fun start() {
        BrimevioInternals.clear()
        AppRunner.newProcess()
        AppRunner.run(5000) { AppRunner.runServices(); core.registrationManager().isRegistered }
    }

    /** The push service's answer to the next parcel HMS sends, taken before it reaches the app. */
    private fun nextAnswer(): Intent {
        AppRunner.run(5000) { shadowOf(ctx).peekNextStartedService() != null }
        return shadowOf(ctx).nextStartedService
    }

    private fun parcelIds() = core.messageStore().getAllMessages().map { (it.messageState as UpstreamMessageState.InFlight).parcelId }

    @Test
    fun upstreamMessagesAreStoredSentRetriedAfterASendErrorAckedAndExpired() {
        core.config().updateConfig("upstream_retry_delay", "200")
        val late = CheckHiddenAppUpstreamMessage(true)
        core.postOffice().sendMessage(late, SendPriority.LATE)
        Thread.sleep(1600) // LATE waits 60 s; the store writes after 1 s
        val restored = MessageStore(core.moshi(), core.config(), ctx).getAllMessages()
        assertEquals(listOf(late.messageId), restored.map { it.messageId })
        assertEquals(25, restored[0].message.messageType)

        // an IMMEDIATE message takes the pending one along, in one parcel
        core.postOffice().sendMessage(CheckHiddenAppUpstreamMessage(false), SendPriority.IMMEDIATE)
        val sent = nextAnswer()
        assertEquals("sent", sent.getStringExtra(HmsStandIn.EXTRA_EVENT))
        val parcelId = sent.getStringExtra(HmsStandIn.EXTRA_MESSAGE_ID)
        assertEquals(listOf(parcelId, parcelId), parcelIds())

        // the push service reports a send error instead: both are sent again, and acked
        HmsStandIn.deliver(ctx, Bundle().apply {
            putString(HmsStandIn.EXTRA_EVENT, "send_error")
            putString(HmsStandIn.EXTRA_MESSAGE_ID, parcelId)
        })
        AppRunner.runServices()
        val resent = nextAnswer()
        assertNotEquals(parcelId, resent.getStringExtra(HmsStandIn.EXTRA_MESSAGE_ID))
        assertEquals(List(2) { resent.getStringExtra(HmsStandIn.EXTRA_MESSAGE_ID) }, parcelIds())
        ctx.startService(resent)
        AppRunner.run(5000) { AppRunner.runServices(); core.messageStore().getAllMessages().isEmpty() }
        assertTrue(core.messageStore().getAllMessages().isEmpty())

        // an expired message is dropped, not sent
        core.postOffice().sendMessage(CheckHiddenAppUpstreamMessage(false), SendPriority.IMMEDIATE, expireAfter = millis(0))
        AppRunner.run(500) { false }
        assertNull(shadowOf(ctx).peekNextStartedService())
        assertTrue(core.messageStore().getAllMessages().isEmpty())
    }
}
