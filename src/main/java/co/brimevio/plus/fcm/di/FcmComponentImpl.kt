package co.brimevio.plus.fcm.di

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.fcm.BrimevioFCM
import co.brimevio.plus.fcm.FcmApi
import co.brimevio.plus.fcm.FcmCourier
import co.brimevio.plus.fcm.FcmManifest
import co.brimevio.plus.fcm.FcmSettings

/** FcmComponent over the core; each object is built once, when first asked for. */
class FcmComponentImpl(coreComponent: CoreComponent) : FcmComponent {
    /**
     * Each object is lazy and shared, so the courier and both APIs use one FcmSettings, and with
     * it one FirebaseApp and one stored token.
     */
    private val manifest by lazy { FcmManifest(coreComponent.appManifest()) }
    private val settings by lazy { FcmSettings(coreComponent.context(), manifest, coreComponent.storage()) }
    private val api by lazy { FcmApi(settings) }
    private val fcm by lazy { BrimevioFCM(api, settings) }
    /**
     * Built on the first courier() call, from the same shared api, settings and manifest.
     */
    private val fcmCourier by lazy { FcmCourier(api, settings, manifest, coreComponent.postOffice(), coreComponent.moshi()) }

    override fun brimevioFcm(): BrimevioFCM = fcm
    override fun fcmApi(): FcmApi = api
    override fun fcmSettings(): FcmSettings = settings
    override fun courier(): FcmCourier = fcmCourier
    override fun fcmManifest(): FcmManifest = manifest
}
