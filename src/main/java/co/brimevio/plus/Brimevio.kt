package co.brimevio.plus

import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.DebugCommandProvider
import co.brimevio.plus.internal.DebugInput
import co.brimevio.plus.messages.downstream.RunDebugCommandMessage
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Single

/**
 * Public entry point of the SDK. The SDK starts by itself with the app's process (see
 * [BrimevioInitializer]); apps get the APIs of the bundled modules from here.
 */
object Brimevio {

    /**
     * The API of a module, e.g. `Brimevio.getBrimevioService(BrimevioAnalytics.class)`, or null
     * when that module is not present or not initialized.
     */
    @JvmStatic
    fun <T> getBrimevioService(serviceClass: Class<T>): T? = BrimevioInternals.getApi(serviceClass)

    private val debugApi = DebugApi()

    /** The debug commands of all modules. */
    @JvmStatic
    fun debugApi(): DebugApi = debugApi

    /**
     * Debug commands collected from every registered [DebugCommandProvider].
     */
    class DebugApi internal constructor() {

        /**
         * Runs [commandId] on the first provider that handles it. Returns false when no provider
         * knows the command or the provider failed.
         */
        fun handleCommand(commandId: String, input: DebugInput): Boolean {
            // Providers are asked in the order returned, and the first one that returns true wins.
            for (provider in BrimevioInternals.getDebugCommandProviders()) {
                val handled = try {
                    provider.handleCommand(commandId, input)
                } catch (e: Exception) {
                    Plog.error("Debug", "Debug command failed", e, "Command" to commandId)
                    // A provider that throws ends the search, so later providers are not tried.
                    return false
                }
                if (handled) return true
            }
            Plog.warn("Debug", "Unknown debug command", "Command" to commandId)
            return false
        }

        /**
         * Runs a command the server sent; its params answer the command's prompts by input name
         * (else the prompt's default), confirmations are accepted.
         */
        fun handleCommand(message: RunDebugCommandMessage): Boolean =
                handleCommand(message.command, object : DebugInput {
                    // A param that is not a whole number falls back to [default]. With no default,
                    // the Single fails.
                    override fun promptNumber(title: String, name: String, default: Long?): Single<Long> =
                            (message.params[name]?.toLongOrNull() ?: default)?.let { Single.just(it) }
                                    ?: Single.error(IllegalArgumentException("No number given for '$name'"))

                    // Always gives a value: the param, else the default.
                    override fun prompt(title: String, name: String, default: String): Single<String> =
                            Single.just(message.params[name] ?: default)

                    // Confirmations are accepted without asking anyone.
                    override fun confirm(title: String, message: String): Single<Boolean> = Single.just(true)

                    // Permission requests are ignored when a command comes from the server.
                    override fun requestPermissions(vararg permission: String) {}
                })
    }
}
