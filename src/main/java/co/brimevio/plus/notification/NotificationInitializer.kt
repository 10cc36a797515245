package co.brimevio.plus.notification

import android.content.Context
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioComponentInitializer
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.messaging.DownstreamMessageParser
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.notification.di.NotificationComponent
import co.brimevio.plus.notification.di.NotificationComponentImpl
import co.brimevio.plus.notification.dispatch.CancelScheduledNotificationHandler
import co.brimevio.plus.notification.dispatch.NotificationMessageHandler
import co.brimevio.plus.notification.dispatch.NotificationMessageShowHandler
import co.brimevio.plus.notification.dispatch.ParseFailedHandler
import co.brimevio.plus.notification.dispatch.ParseFailedReportHandler
import co.brimevio.plus.notification.dispatch.ParseFailedRetryHandler
import co.brimevio.plus.notification.messages.downstream.CancelNotificationMessage
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import co.brimevio.plus.notification.tasks.NotificationBuildTask
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.Moshi
import io.reactivex.Completable

/**
 * Builds the notification component and registers its handlers with the post office. Downstream
 * types (chosen here): 1 a notification, 2 a notification the server sends again to show,
 * 3 a cancel of a scheduled notification. A message of these types that fails to parse is
 * reported upstream as PARSE_FAILED.
 */
class NotificationInitializer : BrimevioComponentInitializer() {
    lateinit var notificationComponent: NotificationComponent

    /**
     * Throws when the core component is not registered; nothing else is set up then.
     */
    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        Plog.trace("Notification", "Initialization", "Initializing Brimevio notification component")
        val core = BrimevioInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("core")
        notificationComponent = NotificationComponentImpl(core)
        val hub = notificationComponent.getNotificationMessageHub()
        val moshi = core.moshi().moshi
        with(core.postOffice()) {
            // Each type gets two handlers: the real one, and one that reports parse failures.
            register(moshi, NotificationMessage.Parser(1), NotificationMessageHandler(hub), ParseFailedHandler(hub))
            register(moshi, NotificationMessage.Parser(2), NotificationMessageShowHandler(hub), ParseFailedReportHandler(hub))
            register(moshi, CancelNotificationMessage.Parser(), CancelScheduledNotificationHandler(hub), ParseFailedRetryHandler(hub))
        }
        BrimevioInternals.apply {
            registerComponent("notification", NotificationComponent::class.java, notificationComponent)
            registerApi("notification", BrimevioNotification::class.java, notificationComponent.getBrimevioNotification())
        }
    }

    override fun postInitialize(context: Context): Completable = Completable.fromAction {
        // The core component was found in preInitialize, so the !! holds.
        BrimevioInternals.getComponent(CoreComponent::class.java)!!.taskScheduler().scheduleTask(NotificationBuildTask.Options)
    }

    /** Registers [handler] for the parser's type, and [onParseFailed] for a message of it that does not parse. */
    private fun <T> PostOffice.register(moshi: Moshi, parser: DownstreamMessageParser<T>, handler: (T) -> Unit,
                                        onParseFailed: (Map<*, *>) -> Unit) {
        registerMessageHandler(parser, handler)
        // Reads the body again as a raw map and re-parses it only to detect failure; a successful
        // result is discarded here. A body that is not even a map is only logged and is not
        // reported.
        registerMessageHandler(DownstreamMessageParser(parser.messageType) { it.adapter<Map<*, *>>(Map::class.java) }) { map ->
            try {
                parser.parseMessage(moshi, map)
            } catch (e: Exception) {
                onParseFailed(map)
            }
        }
    }
}
