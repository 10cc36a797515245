package co.brimevio.plus.hms

import co.brimevio.plus.Brimevio
import co.brimevio.plus.SdkRunner
import co.brimevio.plus.SdkRunner.await
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.hms.di.HmsComponent
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messages.downstream.RunDebugCommandMessage
import co.brimevio.plus.messages.upstream.CheckHiddenAppUpstreamMessage
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.messaging.UpstreamParcel
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.standin.HmsStandIn
import com.valrezo.fetratgram.AppRunner
import com.valrezo.fetratgram.Welcome
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The HMS courier's jobs, with the HMS stand-in (stubs/hms) as Huawei's push service. */
@RunWith(RobolectricTestRunner::class)
class HmsTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val core get() = BrimevioInternals.getComponent("core") as CoreComponentImpl
    private val hms get() = BrimevioInternals.getComponent(HmsComponent::class.java)!!
    private val standInToken get() = HmsInstanceId.getInstance(ctx).getToken("104817263", "HCM")

    @After
    fun endProcess() = AppRunner.endProcess()

    @Before
    fun start() = SdkRunner.registeredProcess()

    private fun push(vararg data: Pair<String, String>) = HmsStandIn.deliverDownstream(ctx,
            RemoteMessage.Builder("app").setMessageId("m${data.hashCode()}").apply { data.forEach { addData(it.first, it.second) } }.build())

    private fun logs() = ShadowLog.getLogsForTag("Brimevio").joinToString("\n") { it.msg }

    @Test
    fun startFetchesTheTokenRegistersAndTheServersAnswerCompletesIt() {
        AppRunner.launch()
        AppRunner.followTo(Welcome::class.java, 20000)
        assertSame(hms.getHmsCourier(), core.courierLounge().receiveCourier)
        assertEquals(standInToken, hms.getBrimevioHms().token)
        assertEquals(RegistrationState.NEW_REGISTRATION, hms.getHmsCourier().registrationState)

        // the token goes to the server with the next parcel, and its answer completes the sync
        core.postOffice().sendMessage(CheckHiddenAppUpstreamMessage(false), SendPriority.IMMEDIATE)
        await { hms.getHmsCourier().registrationState == RegistrationState.REGISTRATION_SYNCING }
        push("courier" to "brimevio", "t10" to """{"status":"success","instance_id":"i-9"}""")
        await { hms.getHmsCourier().registrationState == RegistrationState.REGISTRATION_SYNCED }
        assertEquals("i-9", core.registrationManager().deviceIdHelper.instanceId)
    }

    @Test
    fun onlyPushesWithTheBrimevioCourierReachThePostOffice() {
        push("t61" to """{"update":{"session_end_threshold":7000}}""")
        push("courier" to "other", "t61" to """{"update":{"session_end_threshold":8000}}""")
        AppRunner.run(1000) { AppRunner.runServices(); false }
        assertEquals(0L, core.config().getLong("session_end_threshold", 0))
        core.config().updateConfig("x", "1")
        push("courier" to "Brimevio", "t61" to """{"update":{"session_end_threshold":9000,"y":"2"},"remove":["x","y"]}""")
        await { core.config().getLong("session_end_threshold", 0) == 9000L }
        // a key both set and removed ends up removed; the update is kept for later processes
        assertFalse(core.config().contains("x") || core.config().contains("y"))
        assertEquals(9000L, BrimevioConfig(ctx).getLong("session_end_threshold", 0))
    }

    @Test
    fun tooBigParcelFailsAsParcelTooBig() {
        var error: Throwable? = null
        hms.getHmsCourier().sendParcel(UpstreamParcel("big1", List(200) { CheckHiddenAppUpstreamMessage(true) }))
                .subscribe({}, { error = it })
        await { error != null }
        assertTrue(error.toString(), error is ParcelTooBigException)
    }

    @Test
    fun serverTopicChangesSubscribeAndUnsubscribeOnHms() {
        val topics = { HmsStandIn.prefs(ctx).getStringSet("topics", emptySet())!! }
        push("courier" to "brimevio", "t12" to """{"subscribe":["/topics/news","old"]}""")
        await { topics() == setOf("news", "old") && core.topicManagerProvider.get().subscribedTopics == setOf("/topics/news", "old") }
        push("courier" to "brimevio", "t12" to """{"unsubscribe":["old"]}""")
        await { topics() == setOf("news") && core.topicManagerProvider.get().subscribedTopics == setOf("/topics/news") }
    }

    @Test
    fun getTokenAnswersTheTokenOfHms() {
        var token: String? = null
        Brimevio.getBrimevioService(BrimevioHMS::class.java)!!.getToken { token = it }
        await { token != null }
        assertEquals(standInToken, token)
    }

    @Test
    fun debugCommandsShowRevokeAndFetchTheToken() {
        val old = standInToken
        val debug = Brimevio.debugApi()
        assertTrue(debug.handleCommand(RunDebugCommandMessage("log_hms")))
        assertTrue(logs(), logs().contains("Instance id=${HmsInstanceId.getInstance(ctx).id}"))
        assertTrue(debug.handleCommand(RunDebugCommandMessage("revoke_hms")))
        val fresh = standInToken
        assertNotEquals(old, fresh)
        // the new token reaches the service, which stores it
        await { hms.getBrimevioHms().token == fresh }
        assertTrue(debug.handleCommand(RunDebugCommandMessage("hms_token_value")))
        assertTrue(logs().substringAfterLast("HMS token").contains(fresh))
    }
}
