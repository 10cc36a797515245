package co.brimevio.plus.sentry

import android.content.Context
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.sentry.di.SentryComponent
import co.brimevio.plus.sentry.di.SentryComponentImpl
import co.brimevio.plus.sentry.di.SentryModule
import io.reactivex.Completable

/** Builds the sentry component first of all, so errors of the other components are reported. */
class SentryInitializer : BrimevioComponentInitializer() {

    override fun preInitialize(context: Context) {
        val sentryComponent = SentryComponentImpl(SentryModule(context))
        sentryComponent.clientProvider.get().start()
        BrimevioInternals.registerComponent("sentry", SentryComponent::class.java, sentryComponent)
    }

    override fun postInitialize(context: Context): Completable = Completable.complete()
}
