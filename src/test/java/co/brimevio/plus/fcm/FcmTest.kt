package co.brimevio.plus.fcm

import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.fcm.di.FcmComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messages.upstream.CheckHiddenAppUpstreamMessage
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.messaging.UpstreamMessageState
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.valrezo.fetratgram.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The FCM courier's start, its service and advertising id; Google's FCM servers and Play services are not here. */
@RunWith(RobolectricTestRunner::class)
class FcmTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val couriers get() = BrimevioInternals.getComponent(CoreComponent::class.java)!!
            .courierLounge().inboundCouriers.map { it.courierId }

    @Before
    fun clear() = BrimevioInternals.clear()

    /** Firebase configured in the manifest as an app would (meta-data on <application>). */
    private fun configureFirebase() {
        shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).applicationInfo!!.metaData.apply {
            putString("brimevio_fcm_app_id", "1:4711:android:abc")
            putString("brimevio_fcm_api_key", "AIzaSyStandInKeyForFetratgramTests01234")
            putString("brimevio_fcm_project_id", "fetratgram")
            putString("brimevio_fcm_sender_id", "4711")
        }
    }

    @Test
    fun withFirebaseInTheManifestTheStartRegistersTheFcmCourierBesideHms() {
        configureFirebase()
        AppRunner.newProcess()
        assertEquals(listOf("fcm", "hms"), couriers)
        val fcm = BrimevioInternals.getComponent(FcmComponent::class.java)!!
        assertEquals("4711", FirebaseApp.getInstance("brimevio").options.gcmSenderId)
        assertTrue(fcm.brimevioFcm().isFirebaseAvailable)
    }

    @Test
    fun withoutFirebaseTheSdkStartsWithHmsAlone() {
        AppRunner.newProcess()
        assertEquals(listOf("hms"), couriers)
        assertNull(BrimevioInternals.getComponent(FcmComponent::class.java))
    }

    @Test
    fun fcmServiceShowsAPushedNotificationAndASendCountsOnlyOnItsSentEvent() {
        configureFirebase()
        AppRunner.newProcess()
        val core = BrimevioInternals.getComponent("core") as CoreComponentImpl
        val service = Robolectric.buildService(FcmService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("google.message_id", "g1")
            putString("courier", "brimevio")
            putString("t1", """{"message_id":"f1","title":"سلام","content":"متن"}""")
        }))
        val shown = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        AppRunner.run(5000) { shown.allNotifications.isNotEmpty() }
        assertEquals("سلام", shown.allNotifications.single().extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())

        val message = CheckHiddenAppUpstreamMessage(true)
        core.postOffice().sendMessage(message, SendPriority.IMMEDIATE)
        val stored = { core.messageStore().getAllMessages().singleOrNull { it.messageId == message.messageId } }
        AppRunner.run(5000) { stored()?.messageState is UpstreamMessageState.InFlight }
        AppRunner.run(1000) { false }
        // handed to FCM, without a sent event: still kept
        val parcelId = (stored()!!.messageState as UpstreamMessageState.InFlight).parcelId
        service.onMessageSent(parcelId)
        AppRunner.run(5000) { stored() == null }
        assertNull(stored())
    }

    /** Without Google Play services on the device the id cannot be read: the courier gives "". */
    @Test
    fun advertisingIdIsEmptyWhenPlayServicesFail() {
        configureFirebase()
        AppRunner.newProcess()
        val courier = BrimevioInternals.getComponent(FcmComponent::class.java)!!.courier()
        assertEquals("", courier.advertisingId(ctx).blockingGet())
        assertTrue(ShadowLog.getLogsForTag("Brimevio").any { "advertisement id" in it.msg })
    }
}
