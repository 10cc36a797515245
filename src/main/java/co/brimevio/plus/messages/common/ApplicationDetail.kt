package co.brimevio.plus.messages.common

/**
 * Details of one installed application, as collected by ApplicationInfoHelper. Times are
 * milliseconds since the epoch; [sign] holds the SHA-1 fingerprints (Base64) of its signatures.
 */
data class ApplicationDetail(
        val packageName: String?,
        val appVersion: String?,
        val installer: String?,
        val installationTime: Long?,
        val lastUpdateTime: Long?,
        val name: String?,
        val sign: List<String>,
        val isHidden: Boolean
)
