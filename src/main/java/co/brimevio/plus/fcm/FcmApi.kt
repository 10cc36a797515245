package co.brimevio.plus.fcm

import co.brimevio.plus.internal.ioThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * The Firebase Messaging calls the courier makes, as Rx types run on the I/O thread. Each of
 * them fails with FirebaseNotInitializedException when Firebase is not available; the token,
 * topic and send calls go to Google's servers.
 */
class FcmApi @Inject constructor(private val fcmSettings: FcmSettings) {

    /**
     * Tasks.await blocks the calling thread until the task ends, which is why each call subscribes
     * on the I/O thread.
     */
    fun fetchToken(): Single<String> = Single.fromCallable { await(fcmSettings.getMessaging().token) }
            .subscribeOn(ioThread())

    fun subscribe(topic: String): Completable = Completable.fromCallable { await(fcmSettings.getMessaging().subscribeToTopic(topic)) }
            .subscribeOn(ioThread())

    fun unsubscribe(topic: String): Completable = Completable.fromCallable { await(fcmSettings.getMessaging().unsubscribeFromTopic(topic)) }
            .subscribeOn(ioThread())

    /**
     * FirebaseMessaging.send returns no task, so this completes once the message is handed over.
     * Delivery is reported later through FcmService's sent and send-error events.
     */
    fun send(message: RemoteMessage): Completable = Completable.fromAction { fcmSettings.getMessaging().send(message) }
            .subscribeOn(ioThread())

    private fun <T> await(task: Task<T>): T = Tasks.await(task)
}
