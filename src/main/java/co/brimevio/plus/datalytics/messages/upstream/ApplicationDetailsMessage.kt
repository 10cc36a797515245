package co.brimevio.plus.datalytics.messages.upstream

/**
 * One installed application (upstream type 51). Times are milliseconds since the epoch; [sign]
 * holds the SHA-1 fingerprints (Base64) of its signatures.
 */
class ApplicationDetailsMessage(
        val packageName: String?,
        val applicationVersion: String?,
        val installer: String?,
        val installationTime: Long?,
        val lastUpdateTime: Long?,
        val name: String?,
        val sign: List<String>,
        val isHidden: Boolean
) : MapUpstreamMessage(MESSAGE_TYPE) {
    /**
     * Null fields stay in the map as null entries.
     */
    override fun toMap() = mapOf(
            "package_name" to packageName,
            "app_version" to applicationVersion,
            "installer" to installer,
            "install_time" to installationTime,
            "update_time" to lastUpdateTime,
            "name" to name,
            "sign" to sign,
            "hidden_app" to isHidden)

    companion object {
        // Upstream type 51, next to the 52 to 56 of DatalyticsInfoMessage.
        const val MESSAGE_TYPE = 51
    }
}
