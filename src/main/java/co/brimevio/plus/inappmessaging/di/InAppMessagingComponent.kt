/*
 * Dagger component for in-app messaging that takes bindings from CoreComponent and
 * AnalyticsSubComponent plus its own module. Its properties let callers fetch the messaging
 * objects from the graph, and its inject methods fill the injectable members of view classes
 * created outside Dagger.
 */
package co.brimevio.plus.inappmessaging.di

import android.content.Context
import co.brimevio.plus.analytics.dagger.AnalyticsSubComponent
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.inappmessaging.PiamController
import co.brimevio.plus.inappmessaging.PiamDebugProvider
import co.brimevio.plus.inappmessaging.PiamMessageProvider
import co.brimevio.plus.inappmessaging.BrimevioInAppMessaging
import co.brimevio.plus.inappmessaging.data.InAppActivityLifecycle
import co.brimevio.plus.inappmessaging.handlers.InAppHandlers
import co.brimevio.plus.inappmessaging.window.AbstractView
import co.brimevio.plus.inappmessaging.window.MessageView
import co.brimevio.plus.inappmessaging.window.PiamDisplayController
import co.brimevio.plus.inappmessaging.window.ViewConfig
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioMoshi
import dagger.Component

/**
 * This component declares the dependencies required by the
 * InApp Messaging and exposes its inject functions.
 */
@Component(
        dependencies = [CoreComponent::class, AnalyticsSubComponent::class],
        modules = [InAppMessagingModule::class]
)
interface InAppMessagingComponent : BrimevioComponent {
    // Entry point classes
    val inAppMessaging: BrimevioInAppMessaging

    val context: Context

    /**
     * These are provision properties: each read returns whatever the graph binds for that type,
     * and it is a shared instance only if that binding is scoped.
     */
    val piamMessageProvider: PiamMessageProvider
    val piamController: PiamController
    val inAppHandlers: InAppHandlers
    val activityLifecycle: InAppActivityLifecycle
    val piamDebugProvider: PiamDebugProvider
    val moshi: BrimevioMoshi

    // Custom injections
    fun inject(config: ViewConfig)
    /**
     * Each inject overload takes an object already constructed elsewhere and sets its injected
     * members; Dagger picks the overload by the argument's declared type.
     */
    fun inject(messageView: MessageView)
    fun inject(abstractView: AbstractView)
    fun inject(displayController: PiamDisplayController)
}
