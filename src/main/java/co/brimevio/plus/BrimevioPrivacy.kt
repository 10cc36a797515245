package co.brimevio.plus

import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

/**
 * The user's privacy consents. The app sets them; until it does, each consent takes its default
 * from the manifest meta-data ("brimevio_app_list_consent", default false).
 */
class BrimevioPrivacy @Inject constructor(storage: BrimevioStorage, appManifest: AppManifest) {

    /** Whether the user agreed to sending the list of installed applications. */
    var appListConsentProvided by storage.storedBoolean(
            "privacy_app_list_consent", appManifest.readBoolean("brimevio_app_list_consent", false))
}
