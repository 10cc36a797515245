package co.brimevio.plus.sentry

import android.content.Context
import io.sentry.SentryOptions

/**
 * Sends SDK errors as Sentry events to the DSN given to [initialize]; before that, or with a
 * blank DSN, nothing is sent.
 */
class SentryReporter(private val context: Context) {

    @Volatile
    private var client: io.sentry.SentryClient? = null

    fun initialize(dsn: String) {
        if (dsn.isBlank()) return
        client = io.sentry.SentryClient(SentryOptions().apply {
            this.dsn = dsn
            release = context.packageName
            setTag("sdk", "brimevio")
        })
    }

    val isInitialized: Boolean get() = client != null

    fun report(error: Throwable) {
        client?.captureException(error)
    }
}
