/*
 * Sets up in-app messaging in two phases. preInitialize builds the Dagger component from the
 * registered core and analytics components. It also configures Moshi, registers the component,
 * public API and debug commands, and hooks activity lifecycle callbacks. postInitialize merges the
 * foreground, analytics and programmatic event streams and maps each event to messages. It then
 * shows each message through the controller's builder. postInitialize reads the component that
 * preInitialize assigns, so preInitialize must run first.
 */
package co.brimevio.plus.inappmessaging

import android.app.Application
import android.content.Context
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.inappmessaging.di.DaggerInAppMessagingComponent
import co.brimevio.plus.inappmessaging.di.InAppMessagingComponent
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ioThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Completable
import io.reactivex.Flowable
import kotlin.Throws

/**
 * A simple class implementing [BrimevioComponentInitializer] for initializing
 * InAppMessaging component of the SDK.
 */
class InAppMessagingInitializer : BrimevioComponentInitializer() {
    private lateinit var inAppMessagingComponent: InAppMessagingComponent

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        Plog.trace("Initialization", "Initializing Brimevio InAppMessaging component")

        // Core and analytics components must already be registered; a missing one stops setup with
        // ComponentNotAvailableException before anything is registered.
        val coreComponent = BrimevioInternals.getComponent(
            CoreComponent::class.java
        ) ?: throw ComponentNotAvailableException("core")

        val analyticsSubComponent = BrimevioInternals.getComponent(
            AnalyticsSubComponent::class.java
        ) ?: throw ComponentNotAvailableException("analytics_sub")

        inAppMessagingComponent = DaggerInAppMessagingComponent.builder()
            .coreComponent(coreComponent)
            .analyticsSubComponent(analyticsSubComponent)
            .build()

        inAppMessagingComponent.moshi.enhance(InAppMessagingMoshiConfigurator)

        BrimevioInternals.registerComponent(
            "inappmessaging",
            InAppMessagingComponent::class.java,
            inAppMessagingComponent)

        BrimevioInternals.registerApi(
            "inappmessaging",
            BrimevioInAppMessaging::class.java,
            inAppMessagingComponent.inAppMessaging)

        BrimevioInternals.registerDebugCommands(inAppMessagingComponent.piamDebugProvider)

        // Registering activity lifecycle callbacks needs an Application, so the application
        // context is cast to it; any other type would throw ClassCastException.
        val context = inAppMessagingComponent.context.applicationContext as Application
        context.registerActivityLifecycleCallbacks(inAppMessagingComponent.activityLifecycle)
    }

    override fun postInitialize(context: Context): Completable {
        // Handlers are initialized before the trigger streams are built and subscribed below.
        inAppMessagingComponent.inAppHandlers.initialize()
        val messageProvider = inAppMessagingComponent.piamMessageProvider

        // Events from the three sources interleave as they arrive. After the switch to the IO
        // scheduler, concatMap maps them one at a time in arrival order. Every message for one
        // event is emitted before the next event is mapped.
        val triggers =
            Flowable.merge(
                messageProvider.foregroundEventTrigger.foregroundFlowable,
                messageProvider.analyticsEventsTrigger.eventFlowable,
                messageProvider.programmaticEventsTrigger.programmaticFlowable
            )
                .observeOn(ioThread())
                .concatMap(EventPiamMapper(messageProvider))

        justDo(triggers, "InAppMessaging") { piam ->
            Plog.trace("InAppMessaging", "Builder try to show piam", "event" to piam.displayCondition.event)
            val builder = inAppMessagingComponent.piamController.piamBuilder
            builder.show(piam)
        }
        // Completes at once, without waiting for the trigger stream or for any message to be
        // shown.
        return Completable.complete()
    }
}
