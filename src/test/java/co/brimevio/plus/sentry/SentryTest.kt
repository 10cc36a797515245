package co.brimevio.plus.sentry

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.utils.log.Plog
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.standin.HmsStandIn
import com.sun.net.httpserver.HttpServer
import com.valrezo.fetratgram.AppRunner
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

/** SDK errors go to the sentry address in config "sentry_dsn"; here a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class SentryTest {
    private val logger = Plog.logger
    private val server = HttpServer.create(InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 0), 0)

    @After
    fun stop() {
        Plog.logger = logger
        server.stop(0)
    }

    @Test
    fun aFailedDownstreamParcelIsReportedToTheConfiguredAddress() {
        val reports = LinkedBlockingQueue<String>()
        server.createContext("/") { ex ->
            val body = ex.requestBody.let { if (ex.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it }
            reports.add(ex.requestURI.path + "\n" + body.readBytes().decodeToString())
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
        server.start()
        val ctx = RuntimeEnvironment.getApplication()
        BrimevioConfig(ctx).updateConfig("sentry_dsn", "http://key@${server.address.hostString}:${server.address.port}/7")
        BrimevioInternals.clear()
        AppRunner.newProcess()

        // a push whose parcel names a message type that is no number: the SDK cannot parse it
        HmsStandIn.deliverDownstream(ctx, RemoteMessage.Builder("app").setMessageId("m1")
                .addData("courier", "brimevio").addData("messages", """{"bad":{}}""").build())
        var report: String? = null
        AppRunner.run(10000) { AppRunner.runServices(); report = reports.poll(); report != null }
        assertTrue(report, report!!.startsWith("/api/7/envelope/"))
        assertTrue(report, "ParcelParseException" in report!! && "Invalid message type 'bad'" in report!!)
    }
}
