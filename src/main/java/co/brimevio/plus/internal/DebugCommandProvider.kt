/*
 * Declares a source of debug commands: getCommands exposes them as a map keyed by string, and
 * handleCommand runs one chosen by its id, gathering any user input through the DebugInput it
 * receives.
 */
package co.brimevio.plus.internal

import co.brimevio.plus.fcm.FirebaseNotInitializedException

import com.huawei.hms.common.ApiException

import java.io.IOException
import java.util.concurrent.ExecutionException

interface DebugCommandProvider {

    fun getCommands(): Map<String, Any>

    @Throws(
        FirebaseNotInitializedException::class,
        ApiException::class,
        IOException::class,
        InterruptedException::class,
        ExecutionException::class
    )
    fun handleCommand(commandId: String, input: DebugInput): Boolean
}
