package co.brimevio.plus.inappmessaging

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import co.brimevio.plus.Brimevio
import co.brimevio.plus.SdkRunner.await
import co.brimevio.plus.analytics.BrimevioAnalytics
import co.brimevio.plus.analytics.event.Event
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.inappmessaging.di.InAppMessagingComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messages.downstream.RunDebugCommandMessage
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.standin.HmsStandIn
import com.valrezo.fetratgram.AppRunner
import com.valrezo.fetratgram.Welcome
import org.junit.After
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
    private val shown get() = piam.piamController.piamBuilder.piamView
    private val events = mutableListOf<String>()

    @After
    fun endProcess() = AppRunner.endProcess()

    @Before
    fun start() {
        BrimevioInternals.clear()
        AppRunner.newProcess()
        api.setInAppMessagingListener(onReceive = { events += "received ${it.title}" }, onTrigger = { events += "triggered" },
                onDismiss = { events += "dismissed" }, onButtonClick = { _, i -> events += "button $i" })
    }

    private fun push(type: String, json: String, done: () -> Boolean) {
        HmsStandIn.deliverDownstream(ctx, RemoteMessage.Builder("app").setMessageId("m" + json.hashCode())
                .addData("courier", "brimevio").addData(type, json).build())
        AppRunner.run(5000) { AppRunner.runServices(); done() }
    }

    private fun stored() = piam.piamMessageProvider.piamMessageStore.messages.map { it.messageId }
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
        await { upstream().contains(41) }

        shown!!.viewHelper!!.contentView.findViewWithTag<View>("piam_close").performClick()
        await { events.contains("dismissed") }
        assertFalse(shown!!.isDisplaying)
        await { upstream().contains(43) }
        assertEquals(listOf("received خبر تازه", "triggered", "dismissed"), events)
    }

    @Test
    fun cancelRemovesTheMessageAndNothingShowsOnItsEvent() {
        push("t40", """{"message_id":"c#piam2","type":"bottom","title":{"text":"x"},"condition":{"event":"e"}}""") { stored().isNotEmpty() }
        push("t34", """{"id":"piam2"}""") { stored().isEmpty() }
        assertEquals(emptyList<String>(), stored())
        assertEquals(emptySet<String>(), piam.piamMessageProvider.piamMessageStore.sharedPrefs.all.keys)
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
        await { upstream().contains(43) }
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

    @Test
    fun analyticsEventShowsTheFullHtmlMessageInItsWebView() {
        signedIn()
        api.testInAppMessage("""{"message_id":"h","type":"full_html","html":"<p>سلام</p>","condition":{"event":"liked_post"}}""")
        Brimevio.getBrimevioService(BrimevioAnalytics::class.java)!!.sendEvent(Event("liked_post"))
        await { shown?.isDisplaying == true }
        val web = shown!!.viewHelper!!.contentView.findViewById<WebView>(co.brimevio.plus.inappmessaging.R.id.piam_container)
        val html = String(android.util.Base64.decode(shadowOf(web).lastLoadData.data, 0), Charsets.UTF_8)
        assertEquals("<p>سلام</p>", html)
        await { upstream().contains(41) }
    }

    @Test
    fun intentBazaarAndActivityButtonsStartTheirIntents() {
        signedIn()
        val actions = listOf("""{"action_type":"I","uri":"tel:123","action":"android.intent.action.DIAL"}""", """{"action_type":"C"}""",
                """{"action_type":"T","action_data":"com.valrezo.fetratgram.Welcome","brimevio_activity_extra":"x"}""")
        val opened = actions.map { action ->
            api.testInAppMessage("""{"message_id":"b","type":"center","title":{"text":"b"},"buttons":[{"text":"b","action":$action}]}""", true)
            await { shown?.isDisplaying == true }
            val modal = shown!!.viewHelper!!.contentView as ViewGroup
            ((modal.getChildAt(modal.childCount - 1) as ViewGroup).getChildAt(0)).performClick()
            await { shown?.isDisplaying == false }
            shadowOf(ctx).nextStartedActivity
        }
        assertEquals("android.intent.action.DIAL", opened[0].action)
        assertEquals("tel:123", opened[0].dataString)
        assertEquals(Intent.ACTION_EDIT, opened[1].action)
        assertEquals("bazaar://details?id=" + ctx.packageName, opened[1].dataString)
        assertEquals("com.farsitel.bazaar", opened[1].`package`)
        assertEquals(Welcome::class.java.name, opened[2].component!!.className)
        assertEquals("x", opened[2].getStringExtra("brimevio_activity_extra"))
    }

    @Test
    fun notYetStartedMessageAndOneWithinItsIntervalAreNotShown() {
        signedIn()
        api.testInAppMessage("""{"message_id":"later","type":"top","title":{"text":"later"},"condition":{"event":"e","start_time":"2099-01-01"}}""")
        api.testInAppMessage("""{"message_id":"gap","type":"top","title":{"text":"gap"},"condition":{"event":"e","count":3,"time_gap":60}}""")
        api.triggerEvent("e")
        await { shown?.isDisplaying == true }
        assertEquals("gap", popupText("piam_title"))
        shown!!.viewHelper!!.contentView.findViewWithTag<View>("piam_close").performClick()
        await { events.contains("dismissed") }
        api.triggerEvent("e")
        AppRunner.run(1000) { false }
        // neither the one not yet started nor "gap" again within its 60 minutes
        assertFalse(shown!!.isDisplaying)
        assertEquals(listOf("received later", "received gap", "triggered", "dismissed"), events)
    }
}
