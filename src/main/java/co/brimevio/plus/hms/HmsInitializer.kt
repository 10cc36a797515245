/*
 * Sets up the HMS part during the preInitialize step. It needs the core component to be registered
 * already, builds HmsComponentImpl on top of it and registers the HMS courier with the core
 * courier lounge. It then publishes the component, the public API and the debug state bundle under
 * the name "hms". postInitialize does no work and completes at once.
 */
package co.brimevio.plus.hms

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.hms.di.HmsComponent
import co.brimevio.plus.hms.di.HmsComponentImpl
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.utils.log.Plog
import dagger.internal.Preconditions
import io.reactivex.Completable

class HmsInitializer
: BrimevioComponentInitializer() {

    lateinit var hmsComponent: HmsComponent

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        Plog.trace("HMS", "Initialization", "Initializing Brimevio hms component")

        // Fails initialization with ComponentNotAvailableException("core") if the core component
        // has not been registered yet.
        val coreComponent = BrimevioInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("core")

        val checkedCore = Preconditions.checkNotNull(coreComponent)
        Preconditions.checkBuilderRequirement(checkedCore, CoreComponent::class.java)
        hmsComponent = HmsComponentImpl(checkedCore)

        Plog.trace("HMS", "Registering HMS to core")
        // The same courier instance is registered for both directions, so it both receives and
        // sends messages.
        hmsComponent.getHmsCourier().also {
            coreComponent.courierLounge().apply {
                registerInboundCourier(it)
                registerOutboundCourier(it)
            }
        }

        // Other code can look these up by the "hms" key after this step.
        BrimevioInternals.apply {
            registerComponent("hms", HmsComponent::class.java, hmsComponent)
            registerApi("hms", BrimevioHMS::class.java, hmsComponent.getBrimevioHms())
            registerDebugCommands(hmsComponent.getHmsStateBundle())
        }
    }

    // Returns an already completed Completable. The trace is logged when this method is called,
    // not when the Completable is subscribed.
    override fun postInitialize(context: Context): Completable = Completable.complete().also {
        Plog.trace("HMS", "Post initializing hms component")
    }
}
