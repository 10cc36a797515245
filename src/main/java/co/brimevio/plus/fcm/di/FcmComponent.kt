/*
 * Dagger component for FCM that takes its dependencies from CoreComponent. It exposes the FCM
 * entry point, API, settings, courier and manifest as provision methods that the generated
 * implementation builds.
 */
package co.brimevio.plus.fcm.di

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.fcm.FcmApi
import co.brimevio.plus.fcm.FcmCourier
import co.brimevio.plus.fcm.FcmManifest
import co.brimevio.plus.fcm.FcmSettings
import co.brimevio.plus.fcm.BrimevioFCM
import co.brimevio.plus.internal.BrimevioComponent
import dagger.Component

@Component(
        dependencies = [CoreComponent::class],
        modules = [FcmModule::class]
)
interface FcmComponent : BrimevioComponent {
    fun brimevioFcm(): BrimevioFCM
    fun fcmApi(): FcmApi
    fun fcmSettings(): FcmSettings
    fun courier(): FcmCourier
    fun fcmManifest(): FcmManifest
}
