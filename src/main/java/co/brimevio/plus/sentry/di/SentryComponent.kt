package co.brimevio.plus.sentry.di

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.sentry.SentryReporter

interface SentryComponent {
    fun getSentry(): SentryReporter
    fun getConfig(): BrimevioConfig
}
