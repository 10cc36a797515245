package co.brimevio.plus

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioInternals
import com.valrezo.fetratgram.AppRunner
import com.valrezo.fetratgram.Welcome
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK starts by itself with the app's process, as the host creates the manifest's providers. */
@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    @After
    fun endProcess() = AppRunner.endProcess()

    @Test
    fun appStartRegistersTheCoreAndTracksTheApp() {
        AppRunner.newProcess()
        AppRunner.launch()
        // The SDK is checked only once the launch has reached Welcome, so startup has run.
        AppRunner.followTo(Welcome::class.java, 20000)
        val core = BrimevioInternals.getComponent(CoreComponent::class.java)!!
        // Lookup by type and by the name "core" must give the same instance.
        assertSame(core, BrimevioInternals.getComponent("core"))
        assertSame(RuntimeEnvironment.getApplication(), core.context())
        assertTrue(core.brimevioLifecycle().isAppOpened)
    }
}
