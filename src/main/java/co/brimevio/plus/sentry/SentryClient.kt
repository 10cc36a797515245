package co.brimevio.plus.sentry

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.log.Plogger

/**
 * Points the reporter at the DSN in config "sentry_dsn" and reports every SDK error logged with
 * a throwable (level ERROR or above) through it, beside the usual log output.
 */
class SentryClient(private val config: BrimevioConfig, private val reporter: SentryReporter) {

    fun start() {
        val dsn = config.getString(CONFIG_SENTRY_DSN, "")
        if (dsn.isBlank()) {
            Plog.debug("Sentry", "No sentry DSN configured, SDK errors are not reported")
            return
        }
        reporter.initialize(dsn)
        val logger = Plog.logger
        Plog.logger = object : Plogger() {
            override fun log(item: Plogger.LogItem) {
                logger.log(item)
                val error = item.throwable
                if (item.level >= LogLevel.ERROR && error != null) reporter.report(error)
            }
        }
    }

    companion object {
        const val CONFIG_SENTRY_DSN = "sentry_dsn"
    }
}
