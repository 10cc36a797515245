package co.brimevio.plus

import android.content.Context
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.messages.upstream.CheckHiddenAppUpstreamMessage
import co.brimevio.plus.messaging.Courier
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.MessageStore
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.messaging.UpstreamParcel
import co.brimevio.plus.utils.millis
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/** The messaging jobs, through the core the SDK starts with. */
@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    class TestCourier : Courier {
        val parcels = CopyOnWriteArrayList<UpstreamParcel>()
        val topics = CopyOnWriteArrayList<String>()
        var synced = false
        override fun getCourierId() = "test"
        override fun getMaxParcelSize() = 2000
        override fun getRegistrationState() = RegistrationState.NOT_REGISTERED
        override fun revalidateRegistrationState() = Single.just(RegistrationState.NOT_REGISTERED)
        override fun observeRegistrationState() = Observable.just(RegistrationState.NOT_REGISTERED)
        override fun getRegistrationData(): Single<Map<String, Any?>> = Single.just(emptyMap())
        override fun getParcelData(): Single<Map<String, Any?>> = Single.just(mapOf("token" to "t1"))
        override fun onTokenSyncing() {}
        override fun onTokenSynced() { synced = true }
        override fun advertisingId(context: Context) = Single.just("")
        override fun sendParcel(parcel: UpstreamParcel) = Completable.fromAction { parcels.add(parcel) }.andThen(Completable.never())
        override fun subscribeTopic(topic: String) = Completable.fromAction { topics.add("+$topic") }
        override fun unsubscribeTopic(topic: String) = Completable.fromAction { topics.add("-$topic") }
    }

    private val ctx get() = RuntimeEnvironment.getApplication()
    private lateinit var core: CoreComponentImpl
    private val courier = TestCourier()

    @Before
    fun start() {
        core = BrimevioInitializer.initialize(ctx) as CoreComponentImpl
        core.courierLounge().registerInboundCourier(courier)
        core.config().updateConfig("preferred_courier", "test") // before the HMS courier the SDK starts with
    }

    private fun receive(json: String) =
            core.postOffice().onInboundParcelReceived(core.moshi().adapter(DownstreamParcel::class.java).fromJson(json)!!)

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    @Test
    fun pushedConfigUpdateChangesTheConfig() {
        val anyAdapter = core.moshi().adapter<Any>(Any::class.java)
        val data = ApiPatch.parseDownstreamParcelObjectStrings(
                mapOf("courier" to "brimevio", "t61" to """{"update":{"session_end_threshold":9000},"remove":["x"]}"""), anyAdapter)
        val parcel = ApiPatch.injectMessageIdInParcel(ApiPatch.extractLegacyStyleMessageFromRoot(data, anyAdapter), "HMSID_1")
        core.config().updateConfig("x", "1")
        receive(anyAdapter.toJson(parcel))
        assertEquals(9000L, core.config().getLong("session_end_threshold", 0))
        assertTrue(!core.config().contains("x"))
    }

    @Test
    fun registrationResponseMarksTheClientRegistered() {
        receive("""{"message_id":"p2","messages":{"10":[{"status":"success","instance_id":"i-1"}]}}""")
        assertTrue(core.registrationManager().isRegistered)
        assertTrue(core.brimevioLifecycle().isRegistrationComplete)
        assertTrue(courier.synced)
        assertEquals("i-1", core.registrationManager().deviceIdHelper.instanceId)
    }

    @Test
    fun topicUpdateReachesTheCouriers() {
        receive("""{"message_id":"p3","messages":{"12":{"subscribe":["news"],"unsubscribe":["old"]}}}""")
        assertEquals(listOf("+news", "-old"), courier.topics)
    }

    @Test
    fun upstreamMessageIsStoredSentRetriedAckedAndExpired() {
        core.config().updateConfig("upstream_retry_delay", "200")
        val postOffice = core.postOffice()
        val message = CheckHiddenAppUpstreamMessage(true)
        postOffice.sendMessage(message, SendPriority.LATE)
        Thread.sleep(1600) // not sent yet (LATE waits 60 s, and the test courier is not outbound yet); the store writes after 1 s
        val restored = MessageStore(core.moshi(), core.config(), ctx).getAllMessages()
        assertEquals(listOf(message.messageId), restored.map { it.messageId })
        assertEquals(25, restored[0].message.messageType)

        core.courierLounge().registerOutboundCourier(courier)
        postOffice.checkAndSendMessages()
        await { courier.parcels.size == 1 }
        val json = core.moshi().adapter(UpstreamParcel::class.java).toJson(courier.parcels[0])
        assertTrue(json, json.contains("\"token\":\"t1\"") && json.contains("\"25\":[{\"hidden_app\":true"))
        postOffice.onParcelError(courier.parcels[0].parcelId, "test", IOException("down"))
        await { courier.parcels.size == 2 }
        postOffice.onParcelAck(courier.parcels[1].parcelId, "test")
        await { core.messageStore().getAllMessages().isEmpty() }

        postOffice.sendMessage(CheckHiddenAppUpstreamMessage(false), SendPriority.IMMEDIATE, expireAfter = millis(0))
        Thread.sleep(500)
        assertEquals(2, courier.parcels.size)
        assertTrue(core.messageStore().getAllMessages().isEmpty())
    }
}
