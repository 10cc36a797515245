package co.brimevio.plus.fcm

import co.brimevio.plus.AppManifest
import com.google.firebase.FirebaseOptions
import javax.inject.Inject

/**
 * Reads the app's Firebase project from the manifest meta-data "brimevio_fcm_app_id",
 * "brimevio_fcm_api_key", "brimevio_fcm_project_id" and "brimevio_fcm_sender_id". Firebase is
 * configured only when all four are given.
 */
class FcmManifest @Inject constructor(private val appManifest: AppManifest) {

    /**
     * Each property reads the manifest again on every access; nothing is cached here.
     */
    val appId: String get() = appManifest.readString("brimevio_fcm_app_id", "")
    val apiKey: String get() = appManifest.readString("brimevio_fcm_api_key", "")
    val projectId: String get() = appManifest.readString("brimevio_fcm_project_id", "")
    val senderId: String get() = appManifest.readString("brimevio_fcm_sender_id", "")

    val isFirebaseConfigured: Boolean
        get() = listOf(appId, apiKey, projectId, senderId).none { it.isBlank() }

    fun firebaseOptions(): FirebaseOptions = FirebaseOptions.Builder()
            .setApplicationId(appId)
            .setApiKey(apiKey)
            .setProjectId(projectId)
            .setGcmSenderId(senderId)
            .build()
}
