package co.brimevio.plus.sentry.di

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.sentry.SentryReporter

interface SentryComponent {
    fun getReporter(): SentryReporter
    fun getConfig(): BrimevioConfig
}
