package co.brimevio.plus.fcm

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.fcm.di.FcmComponent
import co.brimevio.plus.internal.BrimevioInternals
import com.google.firebase.FirebaseApp
import com.valrezo.fetratgram.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The FCM courier's start and advertising id; Google's FCM servers and Play services are not here. */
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
