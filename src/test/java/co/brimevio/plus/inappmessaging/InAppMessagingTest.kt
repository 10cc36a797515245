package co.brimevio.plus.inappmessaging

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.brimevio.plus.Brimevio
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.inappmessaging.di.InAppMessagingComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messages.downstream.RunDebugCommandMessage
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.standin.HmsStandIn
import com.valrezo.fetratgram.AppRunner
import com.valrezo.fetratgram.Welcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** In-app messages: pushed, kept, shown over the current activity on their trigger, cancelled. */
@RunWith(RobolectricTestRunner::class)
class InAppMessagingTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val core get() = BrimevioInternals.getComponent("core") as CoreComponentImpl
    private val piam get() = BrimevioInternals.getComponent(InAppMessagingComponent::class.java)!!
    private val api get() = Brimevio.getBrimevioService(BrimevioInAppMessaging::class.java)!!
    private val shown get() = piam.messageDisplayer.piamBuilder.piamView
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        BrimevioInternals.clear()
        AppRunner.newProcess()
        api.setInAppMessagingListener(onReceive = { events += "received ${it.title}" }, onTrigger = { events += "triggered" },
                onDismiss = { events += "dismissed" }, onButtonClick = { _, i -> events += "button $i" })
    }

    private fun await(done: () -> Boolean) {
        AppRunner.run(5000) { done() }
        assertTrue(done())
    }

    private fun push(type: String, json: String, done: () -> Boolean) {
        HmsStandIn.deliverDownstream(ctx, RemoteMessage.Builder("app").setMessageId("m" + json.hashCode())
                .addData("courier", "brimevio").addData(type, json).build())
        AppRunner.run(5000) { AppRunner.runServices(); done() }
    }

    private fun stored() = piam.tracker.piamMessageStore.messages.map { it.messageId }
    private fun upstream() = core.messageStore().getAllMessages().map { it.message.messageType }
    private fun popupText(tag: String) = shown!!.viewHelper!!.contentView.findViewWithTag<TextView>(tag).text.toString()
    private fun signedIn() = AppRunner.launch().let { AppRunner.followTo(Welcome::class.java, 20000) }

    @Test
    fun pushedMessageIsShownOverTheActivityWhenItsEventFiresAndItsCloseIsReported() {
        push("t40", """{"message_id":"piam1","type":"top","title":{"text":"خبر تازه"},"content":{"text":"پست‌های امروز را ببینید"},"condition":{"event":"open_feed"}}""") { stored().isNotEmpty() }
        assertEquals(listOf("piam1"), stored())
        val activity = signedIn()
        assertNull(shown)

        api.triggerEvent("open_feed")
        await { shown?.isDisplaying == true }
        println(AppRunner.screen(activity) + " | popup: " + popupText("piam_title") + " / " + popupText("piam_content"))
        assertEquals("خبر تازه", popupText("piam_title"))
        assertTrue(upstream().contains(41))

        shown!!.viewHelper!!.contentView.findViewWithTag<View>("piam_close").performClick()
        await { events.contains("dismissed") }
        assertFalse(shown!!.isDisplaying)
        assertTrue(upstream().contains(43))
        assertEquals(listOf("received خبر تازه", "triggered", "dismissed"), events)
    }

    @Test
    fun cancelRemovesTheMessageAndNothingShowsOnItsEvent() {
        push("t40", """{"message_id":"piam2","type":"bottom","title":{"text":"x"},"condition":{"event":"e"}}""") { stored().isNotEmpty() }
        push("t34", """{"id":"piam2"}""") { stored().isEmpty() }
        assertEquals(emptyList<String>(), stored())
        signedIn()
        api.triggerEvent("e")
        AppRunner.run(1000) { false }
        assertNull(shown)
    }

    @Test
    fun disabledOutOfDateAndUsedUpMessagesAreNotShown() {
        signedIn()
        api.testInAppMessage("""{"message_id":"a","type":"center","title":{"text":"a"},"condition":{"event":"e","count":1}}""")
        api.testInAppMessage("""{"message_id":"old","type":"center","title":{"text":"old"},"condition":{"event":"e","end_time":"2020-01-01"}}""")
        api.disableInAppMessaging()
        api.triggerEvent("e")
        AppRunner.run(1000) { false }
        assertNull(shown)

        api.enableInAppMessaging()
        api.triggerEvent("e")
        await { shown?.isDisplaying == true }
        assertEquals("a", popupText("piam_title"))
        // its one impression used, it is dropped; the out-of-date one stays, unshown
        assertEquals(listOf("old"), stored())
    }

    @Test
    fun foregroundShowsTheModalAndItsButtonOpensTheUrlAndIsReported() {
        api.testInAppMessage("""{"message_id":"f","type":"center","title":{"text":"f"},"condition":{"event":"on_foreground"},
            "buttons":[{"text":"بستن","action":{"action_type":"D"}},{"text":"باز کن","action":{"action_type":"U","url":"https://vendor.example/x"}}]}""")
        signedIn()
        AppRunner.leave()
        AppRunner.launch()
        await { shown?.isDisplaying == true }
        val modal = shown!!.viewHelper!!.contentView as ViewGroup
        val row = modal.getChildAt(modal.childCount - 1) as ViewGroup
        assertEquals("باز کن", (row.getChildAt(1) as TextView).text.toString())
        row.getChildAt(1).performClick()
        await { events.contains("button 1") }
        val opened = shadowOf(ctx).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://vendor.example/x", opened.dataString)
        assertTrue(upstream().contains(43))
        assertFalse(shown!!.isDisplaying)
    }

    @Test
    fun debugCommandsShowDismissStoreAndCancel() {
        signedIn()
        val debug = Brimevio.debugApi()
        assertTrue(debug.handleCommand(RunDebugCommandMessage("show_top_banner")))
        await { shown?.isDisplaying == true }
        assertEquals("Test InAppMessage", popupText("piam_title"))
        assertTrue(debug.handleCommand(RunDebugCommandMessage("dismiss_piams")))
        await { shown == null || shown?.isDisplaying == false }

        debug.handleCommand(RunDebugCommandMessage("piam_message", mapOf("Paste piamMessage" to """{"message_id":"d1","type":"full_html","html":"<p>x</p>"}""")))
        assertTrue(stored().contains("d1"))
        debug.handleCommand(RunDebugCommandMessage("cancel_piam", mapOf("Enter messageID" to "d1")))
        assertFalse(stored().contains("d1"))
    }
}
