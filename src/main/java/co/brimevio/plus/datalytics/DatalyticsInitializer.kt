package co.brimevio.plus.datalytics

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.datalytics.di.DaggerDatalyticsComponent
import co.brimevio.plus.datalytics.di.DatalyticsComponent
import co.brimevio.plus.datalytics.messages.downstream.GeofenceMessage
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Completable

/**
 * Builds the datalytics component on top of the core component and starts collection after
 * registration.
 */
class DatalyticsInitializer : BrimevioComponentInitializer() {

    lateinit var datalyticsComponent: DatalyticsComponent

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        Plog.trace("Datalytics", "Initialization", "Initializing Brimevio datalytics component")
        // Datalytics cannot run without the core component. Without it, preInitialize throws and
        // nothing below is set up.
        val coreComponent = BrimevioInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("core")
        // This must come before any geofence is parsed or read from storage, so before the
        // handlers are registered below.
        coreComponent.moshi().enhance { it.add(GeofenceMessage.ADAPTER_FACTORY) }
        datalyticsComponent = DaggerDatalyticsComponent(coreComponent)
        datalyticsComponent.createDatalyticsPoster().registerHandlers()
        // DatalyticsCollectionTask looks the component up under this registration. A task that
        // runs before this point fails.
        BrimevioInternals.registerComponent("datalytics", DatalyticsComponent::class.java, datalyticsComponent)
    }

    /** The collection starts once the device is registered with the server; nothing is sent before. */
    override fun postInitialize(context: Context): Completable = Completable.fromAction {
        datalyticsComponent.getBrimevioLifecycle().waitForRegistration()
                .justDo("Datalytics") { datalyticsComponent.createDatalytics().start() }
    }
}
