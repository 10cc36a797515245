/*
 * Lists HMS debug commands and runs them on request. getCommands groups them under "HMS" as
 * label-to-id pairs, and handleCommand dispatches an id, reading the app id from HmsClient, the
 * instance from HmsConfigStore and the token from HmsTokenStore, then logging the results through
 * Plog.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.internal.DebugCommandProvider
import co.brimevio.plus.internal.DebugInput
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.subscribeBy
import javax.inject.Inject

class HmsStateBundle @Inject constructor(
    val hmsClient: HmsClient,
    val hmsConfigStore: HmsConfigStore,
    val hmsTokenStore: HmsTokenStore
) : DebugCommandProvider {

    override fun getCommands(): Map<String, Any> {
        return mapOf(
            "HMS" to mapOf(
                "Log HMS Details" to "log_hms",
                "Revoke HMS Token" to "revoke_hms",
                "Get cached token" to "hms_token_value",
                "Fetch token" to "hms_token_fetch"
            )
        )
    }

    /**
     * Returns true once a known id has been dispatched and false for any other id, without doing
     * anything.
     */
    override fun handleCommand(commandId: String, input: DebugInput): Boolean {
        when (commandId) {
            "revoke_hms" -> {
                val appId = hmsClient.readAppId()
                // The previous token is logged before deleteToken runs, so the log shows the value
                // that existed before deletion; a null instance makes both calls do nothing.
                Plog.debug("Debug", "Revoking hms token",
                    "AppId" to appId,
                    "Previous Token" to hmsConfigStore.getInstanceId()?.getToken(appId, "HMS"))
                hmsConfigStore.getInstanceId()?.deleteToken(appId, "HMS")
            }
            "log_hms" -> {
                val appId = hmsClient.readAppId()
                Plog.debug("HMS", "Hms details",
                    "AppId" to appId,
                    "Hms Token" to hmsConfigStore.getInstanceId()?.getToken(appId,"HMS"),
                    "Instance id" to hmsConfigStore.getInstanceId()?.id,
                    "Creation Time" to hmsConfigStore.getInstanceId()?.creationTime)
            }
            "hms_token_fetch" -> {
                // Errors become an empty string, so a failed fetch logs a blank token instead of
                // reaching an error handler; the command returns true before the fetch completes.
                hmsTokenStore.fetchToken().onErrorReturnItem("")
                    .subscribeOn(cpuThread())
                    .subscribeBy(onSuccess = { token ->
                        Plog.debug("HMS", "HMS token fetched", "Token" to token)
                    })
            }
            "hms_token_value" -> {
                // Reads only the persisted token and makes no request.
                Plog.debug("HMS", "HMS token",
                    "Token" to hmsTokenStore.token)
            }
            else -> return false
        }
        return true
    }
}
