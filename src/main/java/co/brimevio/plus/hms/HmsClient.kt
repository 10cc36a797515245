/*
 * Reads the HMS app id from the manifest by splitting the stored value on "=", "#" or ":" and
 * keeping the second segment, so "appid=123" gives "123".
 */
package co.brimevio.plus.hms

import co.brimevio.plus.AppManifest

import javax.inject.Inject

class HmsClient @Inject constructor(
        private val appManifest: AppManifest) {

    fun readAppId(): String {
        return appManifest.readString("com.huawei.hms.client.appid", "nothing")
                .split("=", "#", ":")
                .let {
                    // A value with no separator has only one segment and gives an empty id; this
                    // includes the "nothing" default when the entry is missing.
                    if (it.size < 2) {
                        ""
                    } else {
                        it[1]
                    }
                }
    }
}
