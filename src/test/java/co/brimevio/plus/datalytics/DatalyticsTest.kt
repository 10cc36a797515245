package co.brimevio.plus.datalytics

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import co.brimevio.plus.BrimevioInitializer
import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.datalytics.di.DatalyticsComponent
import co.brimevio.plus.datalytics.messages.upstream.ApplicationDetailsMessage
import co.brimevio.plus.datalytics.messages.upstream.AppIsHiddenMessage
import co.brimevio.plus.datalytics.messages.upstream.DatalyticsInfoMessage
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.messaging.DownstreamParcel
import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.utils.millis
import com.sun.net.httpserver.HttpServer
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
import java.net.InetSocketAddress

/** Datalytics jobs, through the SDK as the app's start brings it up; the message store shows what is sent. */
@RunWith(RobolectricTestRunner::class)
class DatalyticsTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private lateinit var core: CoreComponentImpl
    private var server: HttpServer? = null

    @Before
    fun start() {
        AppRunner.newProcess()
        core = BrimevioInternals.getComponent("core") as CoreComponentImpl
    }

    @After
    fun stop() {
        server?.stop(0)
        // back to the long intervals, so that no short-interval run reaches the next test's SDK
        core.config().all.keys.filter { it.startsWith("datalytics_") }.forEach { core.config().updateConfig(it, "86400000") }
        Thread.sleep(300)
    }

    /** Serves [body] from a local HTTP server and gives its address. */
    private fun serve(path: String, body: String): String {
        // One server per test, on a loopback address and a free port (0); each path adds a context
        // to it.
        val s = server ?: HttpServer.create(InetSocketAddress("127.0.0.20", 0), 0).also { it.start(); server = it }
        // A length of 0 makes HttpServer send the body chunked, so any body size works.
        s.createContext("/$path") { it.sendResponseHeaders(200, 0); it.responseBody.use { o -> o.write(body.toByteArray()) } }
        return "http://127.0.0.20:${s.address.port}/$path"
    }

    private fun receive(json: String) =
            core.postOffice().onInboundParcelReceived(core.moshi().adapter(DownstreamParcel::class.java).fromJson(json)!!)

    /**
     * A type 10 answer with status success stands for the server accepting the registration.
     */
    private fun register() = receive("""{"message_id":"r","messages":{"10":[{"status":"success","instance_id":"i-1"}]}}""")

    /** The messages of [type] sent so far, once [until] holds for them (or after 10 s). */
    private fun sent(type: Int, until: (List<UpstreamMessage>) -> Boolean = { true }): List<UpstreamMessage> {
        // Polls every 100 ms for up to 10 s, then returns whatever was found, so the assertions
        // report the failure.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            Thread.sleep(100)
            val messages = core.messageStore().getAllMessages().map { it.message }.filter { it.messageType == type }
            if (until(messages) || System.currentTimeMillis() > end) return messages
        }
    }

    @Test
    fun installedAppsNotOnTheBlacklistAreSentOnlyWithConsent() {
        for (name in listOf("ir.good.app", "com.vendor.tool", "com.android.extra")) {
            shadowOf(ctx.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
        }
        // Entries are exact names or regular expressions: "^com\.android\..*" drops
        // com.android.extra.
        core.config().updateConfig("app_collection_black_list_url",
                serve("black_list.json", """["com.vendor.tool", "^com\.android\..*"]"""))
        register()
        // The device message shows collection has run, yet no app list has gone out without
        // consent.
        sent(DatalyticsInfoMessage.DEVICE) { it.isNotEmpty() }
        assertTrue(sent(ApplicationDetailsMessage.MESSAGE_TYPE).isEmpty())

        core.brimevioPrivacy().appListConsentProvided = true
        // A short interval so the next app-list run falls within the wait.
        core.config().updateConfig("datalytics_app_list_interval", "500")
        val apps = sent(ApplicationDetailsMessage.MESSAGE_TYPE) { it.size >= 2 }
        // After the blacklist only ir.good.app and the app itself are left.
        assertEquals(setOf("ir.good.app", ctx.packageName), apps.map { (it as ApplicationDetailsMessage).packageName }.toSet())
    }

    @Test
    fun changeOfTheHiddenStateSendsAppIsHiddenMessage() {
        register()
        val hidden = { sent(25) { it.size >= 2 }.map { (it as AppIsHiddenMessage).isHidden } }
        // The first run reports the app as not hidden.
        assertEquals(listOf(false), sent(25) { it.isNotEmpty() }.map { (it as AppIsHiddenMessage).isHidden })
        // Disabling the launcher activity is the state that counts as hidden.
        ctx.packageManager.setComponentEnabledSetting(ComponentName(ctx, AppRunner.launcherActivity()),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        core.config().updateConfig("datalytics_app_hidden_interval", "200")
        assertEquals(listOf(false, true), hidden())
        Thread.sleep(1000) // more runs, no change
        // Only a change is sent; later runs with the same state add nothing.
        assertEquals(listOf(false, true), hidden())
    }

    @Test
    fun deviceSimNetworkGeoAndAppInfoAreSentOnSchedule() {
        core.config().updateConfig("datalytics_ip_url", serve("ip", """{"ip":"198.51.100.7"}"""))
        Thread.sleep(1000)
        // Nothing is collected before registration, even with the IP server up.
        assertTrue(sent(DatalyticsInfoMessage.DEVICE).isEmpty()) // not before registration
        register()
        // Each info type from DEVICE to APP is sent once; the range relies on those type numbers
        // being consecutive.
        for (type in DatalyticsInfoMessage.DEVICE..DatalyticsInfoMessage.APP) assertEquals(1, sent(type) { it.isNotEmpty() }.size)
        val json = core.messageStore().getAllMessages().joinToString { core.messageStore().messageAdapter.toJson(it.message) }
        assertTrue(json, json.contains("\"public_ip\":\"198.51.100.7\"") && json.contains("\"package_name\":\"${ctx.packageName}\"")
                && json.contains("\"location_permission\":false") && json.contains("\"os_version\""))

        core.config().updateConfig("datalytics_network_interval", "300")
        // With a 300 network interval, network info repeats while device info stays at one.
        assertTrue(sent(DatalyticsInfoMessage.NETWORK) { it.size >= 3 }.size >= 3)
        assertEquals(1, sent(DatalyticsInfoMessage.DEVICE).size)
    }

    @Test
    fun aDeviceRegisteredInAnEarlierProcessCollects() {
        AppRunner.run(5000) { core.registrationManager().isRegistered }
        Thread.sleep(1000)
        assertTrue(sent(DatalyticsInfoMessage.DEVICE).isEmpty()) // registered, no answer from the server yet
        // a later process: the stored registration counts, no new answer is needed
        BrimevioInternals.clear()
        // initialize builds the core of a later process; its stored registration starts collection
        // without register().
        core = BrimevioInitializer.initialize(ctx) as CoreComponentImpl
        assertEquals(1, sent(DatalyticsInfoMessage.DEVICE) { it.isNotEmpty() }.size)
    }

    @Test
    fun pushedGeofenceIsParsedAndKept() {
        receive("""{"message_id":"p","messages":{"57":[{"message_id":"g1","id":"home","lat":35.7,"long":51.4,"radius":200,
            "trigger":2,"dwell_time":60000,"message":{"title":"خوش آمدید"}},{"message_id":"g2","id":"bad","long":51.4,"radius":5,"message":{}}]}}""")
        val kept = BrimevioInternals.getComponent(DatalyticsComponent::class.java)!!.createDatalyticsCollector().geofences
        // The second geofence has no lat and is dropped, so only "home" is kept.
        assertEquals(setOf("home"), kept.keys)
        with(kept.getValue("home")) {
            // dwell_time 60000 becomes millis(60000), a missing expiration is null, and radius is
            // compared as a Double.
            assertEquals(listOf(35.7, 51.4, 200.0, 2, millis(60000), null, "خوش آمدید"),
                    listOf(lat, longitude, radius.toDouble(), trigger, dwellTime, expirationDate, message["title"]))
        }
    }
}
