/*
 * Dagger component that builds its graph on top of the bindings from CoreComponent and the
 * HmsModule, and hands out the HMS entry point, token provider, state bundle and courier.
 */
package co.brimevio.plus.hms.di

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.hms.HmsCourier
import co.brimevio.plus.hms.HmsStateBundle
import co.brimevio.plus.hms.HmsTokenProvider
import co.brimevio.plus.hms.BrimevioHMS
import co.brimevio.plus.internal.BrimevioComponent
import dagger.Component

@Component(dependencies = [CoreComponent::class], modules = [HmsModule::class])
interface HmsComponent : BrimevioComponent {
    fun getBrimevioHms(): BrimevioHMS
    fun getHmsTokenProvider(): HmsTokenProvider
    fun getHmsStateBundle(): HmsStateBundle
    fun getHmsCourier(): HmsCourier


}
