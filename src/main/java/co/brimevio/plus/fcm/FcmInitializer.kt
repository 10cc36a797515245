package co.brimevio.plus.fcm

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.fcm.di.FcmComponent
import co.brimevio.plus.fcm.di.FcmComponentImpl
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable

/**
 * Builds the FCM component and registers its courier (both directions), only when Firebase is
 * configured in the manifest; without it the SDK runs without FCM.
 */
class FcmInitializer : BrimevioComponentInitializer() {

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        // The core component must already be registered. Without it the FCM component cannot be
        // built, and this initializer throws.
        val coreComponent = BrimevioInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("core")
        val fcmComponent = FcmComponentImpl(coreComponent)
        // Without all four manifest values nothing is registered, so FcmService finds no
        // FcmComponent and ignores FCM's callbacks.
        if (!fcmComponent.fcmManifest().isFirebaseConfigured) {
            Plog.debug("FCM", "Firebase is not configured in the manifest, FCM is not used")
            return
        }

        Plog.trace("FCM", "Registering FCM to core")
        fcmComponent.courier().also {
            coreComponent.courierLounge().apply {
                registerInboundCourier(it)
                registerOutboundCourier(it)
            }
        }
        // This registration is what FcmService looks up. It comes after the courier is in the
        // lounge.
        BrimevioInternals.registerComponent("fcm", FcmComponent::class.java, fcmComponent)
        BrimevioInternals.registerApi("fcm", BrimevioFCM::class.java, fcmComponent.brimevioFcm())
    }

    override fun postInitialize(context: Context): Completable = Completable.complete()
}
