package co.brimevio.plus.analytics

import android.app.Application
import android.content.Context
import co.brimevio.plus.analytics.component.AnalyticsComponentImpl
import co.brimevio.plus.analytics.component.AnalyticsSubComponentImpl
import co.brimevio.plus.analytics.dagger.AnalyticsComponent
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable

/**
 * Builds the analytics components over the core, registers them ("analytics", and
 * "analytics_sub" for in-app messages) with the BrimevioAnalytics API, and starts following the
 * app's activities and fragments.
 */
class AnalyticsInitializer : BrimevioComponentInitializer() {

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        Plog.trace("Analytics", "Initialization", "Initializing Brimevio analytics component")
        // BrimevioInitializer registers the core before any preInitialize. If the core is missing,
        // the exception makes it log and skip this component.
        val coreComponent = BrimevioInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("core")

        // The same sub component instance is registered as "analytics_sub" and passed to the main
        // component.
        val subComponent = AnalyticsSubComponentImpl()
        val component = AnalyticsComponentImpl(coreComponent, subComponent)

        BrimevioInternals.apply {
            registerComponent("analytics_sub", AnalyticsSubComponent::class.java, subComponent)
            registerComponent("analytics", AnalyticsComponent::class.java, component)
            // From here on, getBrimevioService(BrimevioAnalytics.class) returns this API.
            registerApi("analytics", BrimevioAnalytics::class.java, component.api())
        }

        // Before the first activity, as the SDK starts with the app's process.
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(component.appLifeCycleNotifier())
        component.analyticsManager().initialize()
    }

    /**
     * Nothing is left to do once every component has pre-initialized.
     */
    override fun postInitialize(context: Context): Completable = Completable.complete()
}
