package co.brimevio.plus.analytics

import android.app.NotificationManager
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import co.brimevio.plus.Brimevio
import co.brimevio.plus.analytics.dagger.AnalyticsComponent
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.analytics.event.Event
import co.brimevio.plus.analytics.ext.BrimevioExt
import co.brimevio.plus.analytics.factory.SessionFunnel
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.internal.BrimevioInternals
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.standin.HmsStandIn
import com.valrezo.fetratgram.AppRunner
import com.valrezo.fetratgram.MainActivity
import com.valrezo.fetratgram.R
import com.valrezo.fetratgram.Welcome
import com.valrezo.fetratgram.search
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sessions, funnels and durations of the real app's screens, session end, e-commerce and events. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val core get() = BrimevioInternals.getComponent("core") as CoreComponentImpl
    private val flow get() = BrimevioInternals.getComponent(AnalyticsComponent::class.java)!!.analyticsManager()
    /**
     * A getter, so each assertion reads the session activities as they are then.
     */
    private val names get() = flow.sessionActivities.map { it.name }

    @After
    fun endProcess() = AppRunner.endProcess()

    @Before
    fun newProcess() {
        // Each test starts in a new process, and the @After ends it.
        AppRunner.newProcess()
    }

    /** The JSON of the first upstream message of [type], as the message store holds it until HMS acks it. */
    private fun sent(type: Int, ms: Long): String {
        val store = core.messageStore()
        // Waits up to ms for a message of the type; after that the lookup below throws when none
        // is stored.
        AppRunner.run(ms) { store.getAllMessages().any { it.message.messageType == type } }
        return store.getAllMessages().firstOrNull { it.message.messageType == type }?.let { store.messageAdapter.toJson(it.message) }
                ?: throw AssertionError("no message of type $type")
    }

    @Test
    fun activitiesAndSearchTabsAreRecordedWithFunnelsAndDurations() {
        AppRunner.launch()
        AppRunner.followTo(Welcome::class.java, 20000).findViewById<android.view.View>(R.id.button)!!.performClick()
        AppRunner.followTo(MainActivity::class.java, 20000).findViewById<android.view.View>(R.id.btnsearch)!!.performClick()
        val s = AppRunner.followTo(search::class.java, 5000)
        // Jumps straight to the third tab without scrolling: Search_All, shown first, gets a
        // duration, and Search_Text, still open, keeps 0.
        s.findViewById<ViewPager>(R.id.viewPager)!!.setCurrentItem(2, false)
        // Waits until the first tab's flow has been closed with a duration.
        AppRunner.run(3000) { flow.sessionActivities.lastOrNull()?.fragmentFlows?.any { it.name == "Search_All" && it.duration > 0 } == true }

        assertEquals(listOf("splash", "Welcome", "MainActivity", "search"), names)
        assertEquals(names, SessionFunnel.activityFunnel)
        // Every activity already left has a duration; the one still open keeps 0 until it ends.
        assertTrue(flow.sessionActivities.dropLast(1).all { it.duration > 0 })
        assertEquals(0L, flow.sessionActivities.last().duration)
        // The funnel lists the four tabs in order, and the recorded flows must match it key for
        // key.
        assertEquals(listOf("Search_All", "Search_Title", "Search_Text", "Search_Tag"), SessionFunnel.fragmentFunnel["search"])
        val tabs = flow.sessionActivities.last().fragmentFlows.associate { it.name to it.duration }
        assertEquals(SessionFunnel.fragmentFunnel["search"], tabs.keys.toList())
        assertTrue(tabs["Search_All"]!! > 0 && tabs["Search_Text"] == 0L)
    }

    @Test
    fun sessionOpenedFromANotificationCarriesItsMessageId() {
        // The notification's message_id n-7 is the id the session opened from it is to carry.
        HmsStandIn.deliverDownstream(ctx, RemoteMessage.Builder("app").setMessageId("h1")
                .addData("courier", "brimevio").addData("t1", """{"message_id":"n-7","title":"سلام","content":"متن"}""").build())
        val shown = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        AppRunner.run(5000) { AppRunner.runServices(); shown.allNotifications.isNotEmpty() }
        // the tap runs the notification's action service, which opens the app
        shown.allNotifications.single().contentIntent.send()
        AppRunner.runServices()
        AppRunner.followTo(Welcome::class.java, 20000)
        // Splash and Welcome: only the first activity of the session carries the notification's
        // id, and Welcome has null.
        AppRunner.run(2000) { names.size == 2 }
        assertEquals(listOf("n-7", null), flow.sessionActivities.map { it.notifMessageId })
    }

    @Test
    fun sessionEndsAfterTheThresholdInBackgroundAndIsSentUpstream() {
        // A 2 s threshold: leaving and coming back within it keeps the session, and a longer stay
        // in the background ends it.
        core.config().updateConfig("session_end_threshold", "2000")
        AppRunner.launch()
        val welcome = AppRunner.followTo(Welcome::class.java, 20000)
        val sessionId = flow.sessionIdProvider.currentSessionId()
        // Back within the threshold: the same session goes on.
        AppRunner.leave()
        AppRunner.start(Welcome::class.java, Intent(welcome.intent))
        // 2.5 s in the foreground, past the threshold, must not end the session.
        AppRunner.run(2500) { false }
        assertEquals(listOf("splash", "Welcome"), names)

        AppRunner.leave()
        // The session's end sends it upstream as type 30 with its id and activities, clears the
        // funnel and starts a new session id.
        val json = sent(30, 5000)
        assertTrue(json, json.contains("\"session_id\":\"$sessionId\"") && json.contains("\"name\":\"Welcome\""))
        assertTrue(names.isEmpty() && SessionFunnel.activityFunnel.isEmpty())
        assertTrue(sessionId != flow.sessionIdProvider.currentSessionId())
    }

    @Test
    fun sendEcommerceSendsAPurchaseUpstream() {
        AppRunner.launch()
        BrimevioExt.sendEcommerce("کتاب", 12.5, "books", 2)
        val json = sent(32, 8000)
        // Field order is name, price, category, quantity, and the non-ASCII name stays unescaped
        // in the JSON.
        assertTrue(json, json.contains("{\"name\":\"کتاب\",\"price\":12.5,\"category\":\"books\",\"quantity\":2,"))
    }

    @Test
    fun eventsReachTheConnectorListeners() {
        val seen = mutableListOf<String>()
        val connector = BrimevioInternals.getComponent(AnalyticsSubComponent::class.java)!!.analyticsConnector()
        connector.registerAnalyticsConnectorListener(object : AnalyticsConnectorListener {
            override fun onEventTriggered(event: Event) { seen.add(event.name) }
            override fun onEventTriggered(event: String) { seen.add("text:$event") }
        })
        // A listener that throws must not reach the callers: both events still arrive at the first
        // listener and the event is still sent.
        connector.registerAnalyticsConnectorListener(object : AnalyticsConnectorListener {
            override fun onEventTriggered(event: Event) = throw IllegalStateException()
            override fun onEventTriggered(event: String) = throw IllegalStateException()
        })
        Brimevio.getBrimevioService(BrimevioAnalytics::class.java)!!.sendEvent(Event("signup"))
        connector.onEventTriggered("on_foreground")
        assertEquals(listOf("signup", "text:on_foreground"), seen)
        assertTrue(sent(31, 8000).contains("{\"name\":\"signup\""))
    }
}
