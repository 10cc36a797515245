package co.brimevio.plus

import co.brimevio.plus.dagger.CoreComponentImpl
import co.brimevio.plus.internal.BrimevioInternals
import com.valrezo.fetratgram.AppRunner
import org.junit.Assert.assertTrue

/** The SDK tests' side of AppRunner: a new process whose SDK registers through the HMS stand-in. */
object SdkRunner {
    /** A new process, with its SDK registered through the HMS stand-in. */
    fun registeredProcess() {
        // Components of the last process are cleared first, so the await checks the new process's
        // core and not an old registered one.
        BrimevioInternals.clear()
        AppRunner.newProcess()
        await { (BrimevioInternals.getComponent("core") as CoreComponentImpl).registrationManager().isRegistered }
    }

    /** Runs the main looper and the services the stand-in started until [done], for up to 5 s, and checks it. */
    fun await(done: () -> Boolean) {
        AppRunner.run(5000) { AppRunner.runServices(); done() }
        // Fails the test when done never held within the 5 s.
        assertTrue(done())
    }
}
