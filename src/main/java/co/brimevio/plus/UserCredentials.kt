package co.brimevio.plus

import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

/**
 * Identifiers the app attaches to this device's registration: its own user id, email and phone
 * number. Persisted; an empty string means "not set".
 */
class UserCredentials @Inject constructor(storage: BrimevioStorage) {
    var customId by storage.storedString("user_custom_id", "")
    var email by storage.storedString("user_email", "")
    var phoneNumber by storage.storedString("user_phone", "")

    /** The set values, keyed as they are sent to the server. */
    fun toMap(): Map<String, String> = listOf(
            "custom_id" to customId, "email" to email, "phone" to phoneNumber
    ).filter { it.second.isNotEmpty() }.toMap()
}
