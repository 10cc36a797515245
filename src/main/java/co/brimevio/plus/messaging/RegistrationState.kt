/*
 * Registration states that Moshi serializes under their Json names, so the two syncing constants
 * use shorter wire names than their identifiers.
 */
package co.brimevio.plus.messaging

import com.squareup.moshi.Json

enum class RegistrationState {
    @Json(name = "UNAVAILABLE")
    UNAVAILABLE,
    @Json(name = "NOT_REGISTERED")
    NOT_REGISTERED,
    @Json(name = "NEW_REGISTRATION")
    NEW_REGISTRATION,
    @Json(name = "SYNCING")
    REGISTRATION_SYNCING,
    @Json(name = "SYNCED")
    REGISTRATION_SYNCED,
}
