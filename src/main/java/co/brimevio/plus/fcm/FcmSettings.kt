package co.brimevio.plus.fcm

import android.content.Context
import co.brimevio.plus.messaging.RegistrationState
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject

/**
 * The SDK's own FirebaseApp (named "brimevio", so the app's default one is left alone), built
 * from FcmManifest, and the FCM token and registration state kept in BrimevioStorage.
 */
class FcmSettings @Inject constructor(
        private val context: Context,
        private val fcmManifest: FcmManifest,
        brimevioStorage: BrimevioStorage) {

    /**
     * Kept in BrimevioStorage, so the token and state outlive the process. The token starts empty
     * and the state starts as NOT_REGISTERED.
     */
    var token by brimevioStorage.storedString("fcm_token", "")

    var registrationState by brimevioStorage.storedObject(
            "fcm_registration_state", RegistrationState.NOT_REGISTERED, RegistrationState::class.java)

    /** Null when Firebase is not configured in the manifest or cannot be initialized. */
    val firebaseApp: FirebaseApp? by lazy {
        if (!fcmManifest.isFirebaseConfigured) return@lazy null
        try {
            // An app named "brimevio" that already exists is reused, because initializeApp throws
            // for a name that is already taken.
            FirebaseApp.getApps(context).firstOrNull { it.name == FIREBASE_APP_NAME }
                    ?: FirebaseApp.initializeApp(context, fcmManifest.firebaseOptions(), FIREBASE_APP_NAME)
        } catch (e: Exception) {
            // Lazy keeps this first result, so a failure leaves firebaseApp null for the life of
            // this object.
            Plog.error("FCM", "Initializing Firebase failed", e)
            null
        }
    }

    val isFirebaseAvailable: Boolean get() = firebaseApp != null

    /**
     * Messaging of the SDK's own app, not of the app's default FirebaseApp.
     */
    @Throws(FirebaseNotInitializedException::class)
    fun getMessaging(): FirebaseMessaging =
            firebaseApp?.get(FirebaseMessaging::class.java) ?: throw FirebaseNotInitializedException()

    companion object {
        const val FIREBASE_APP_NAME = "brimevio"
    }
}
