package co.brimevio.plus.notification

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import co.brimevio.plus.SdkRunner
import co.brimevio.plus.SdkRunner.await
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.notification.di.NotificationComponent
import co.brimevio.plus.notification.ui.PopupDialogActivity
import co.brimevio.plus.notification.ui.WebViewActivity
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.standin.HmsStandIn
import com.valrezo.fetratgram.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Pushed notifications through the HMS stand-in: shown, tapped, scheduled, cancelled, rejected. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val core get() = BrimevioInternals.getComponent("core") as CoreComponentImpl
    private val store get() = BrimevioInternals.getComponent(NotificationComponent::class.java)!!.getNotificationStore().scheduledNotifications
    private val shown get() = shadowOf(ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    private val alarms get() = shadowOf(ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @After
    fun endProcess() = AppRunner.endProcess()

    @Before
    fun start() = SdkRunner.registeredProcess()

    private fun push(type: String, json: String) = HmsStandIn.deliverDownstream(ctx, RemoteMessage.Builder("app")
            .setMessageId("h${json.hashCode()}").addData("courier", "brimevio").addData(type, json).build())

    /** Fires [pending] and returns the activity intent its service started. */
    private fun tap(pending: android.app.PendingIntent): Intent {
        pending.send()
        AppRunner.runServices()
        return shadowOf(ctx).nextStartedActivity
    }

    @Test
    fun pushedNotificationIsShownAndItsTapAndButtonsRunTheirActions() {
        push("t1", """{"message_id":"n1","title":"سلام","content":"متن","action":{"action_type":"A"},"buttons":[
            {"btn_id":"b1","btn_content":"سایت","action":{"action_type":"U","url":"https://brimevio.co/x"}},
            {"btn_id":"b2","btn_content":"صفحه","action":{"action_type":"W","url":"https://brimevio.co/w"}},
            {"btn_id":"b3","btn_content":"پیام","action":{"action_type":"P","title":"عنوان","content":"بدنه"}}]}""")
        await { shown.isNotEmpty() }
        val n = shown.single()
        assertEquals("سلام", n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("متن", n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertEquals(listOf("سایت", "صفحه", "پیام"), n.actions.map { it.title.toString() })

        assertEquals(AppRunner.launcherActivity().name, tap(n.contentIntent).component!!.className)
        assertTrue(shown.isEmpty()) // a tap removes it
        assertEquals("https://brimevio.co/x", tap(n.actions[0].actionIntent).dataString)
        val web = AppRunner.start(WebViewActivity::class.java, tap(n.actions[1].actionIntent))
        assertEquals("https://brimevio.co/w", shadowOf(web.webView).lastLoadedUrl)
        val popup = AppRunner.start(PopupDialogActivity::class.java, tap(n.actions[2].actionIntent))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("بدنه", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRunner.run(500) { popup.isFinishing }
        assertTrue(popup.isFinishing)
    }

    @Test
    fun scheduledNotificationIsShownWhenItsAlarmFiresAndACancelDropsIt() {
        val soon = System.currentTimeMillis() + 2000
        push("t1", """{"message_id":"s1","title":"بعدا","wrapper_id":"w1","scheduled_time":$soon}""")
        await { alarms.size == 1 }
        assertEquals(soon, alarms[0].triggerAtTime)
        assertTrue(shown.isEmpty())
        AppRunner.run(3000) { System.currentTimeMillis() > soon }
        alarms[0].operation!!.send()
        await { shown.isNotEmpty() }
        assertEquals("بعدا", shown.single().extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals(0, store.size)

        val later = System.currentTimeMillis() + 3_600_000
        push("t1", """{"message_id":"s2","title":"لغو","wrapper_id":"w2","scheduled_time":$later}""")
        await { store.size == 1 }
        push("t3", """{"wrapper_id":"w2"}""")
        await { store.size == 0 && alarms.none { it.triggerAtTime == later } }
    }

    @Test
    fun messageThatFailsToParseIsReportedUpstreamAsParseFailed() {
        push("t1", """{"message_id":"bad1","content":"بدون عنوان"}""")
        await { core.messageStore().getAllMessages().any { it.message.messageType == 8 } }
        val body = core.messageStore().messageAdapter.toJson(core.messageStore().getAllMessages().single { it.message.messageType == 8 }.message)
        assertTrue(body, body.contains("\"orig_msg_id\":\"bad1\"") && body.contains("\"reason\":\"parse_failed\""))
        assertTrue(shown.isEmpty())
    }
}
