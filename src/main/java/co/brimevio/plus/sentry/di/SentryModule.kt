package co.brimevio.plus.sentry.di

import android.content.Context

/** Holds the context the sentry component is built with. */
class SentryModule(@JvmField val context: Context)
