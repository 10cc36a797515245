package co.brimevio.plus.notification.di

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.notification.BrimevioNotification
import co.brimevio.plus.notification.NotificationActionService
import co.brimevio.plus.notification.NotificationAppInstaller
import co.brimevio.plus.notification.NotificationBridge
import co.brimevio.plus.notification.NotificationController
import co.brimevio.plus.notification.NotificationStatusReporter
import co.brimevio.plus.notification.NotificationStore
import co.brimevio.plus.notification.dispatch.NotificationMessageHub
import co.brimevio.plus.notification.tasks.NotificationBuildTask
import co.brimevio.plus.notification.ui.PopupDialogActivity
import co.brimevio.plus.notification.ui.WebViewActivity
import co.brimevio.plus.utils.FileDownloader

/** The notification component, built by hand over the core: one instance of each object. */
class NotificationComponentImpl(private val core: CoreComponent) : NotificationComponent {
    private val bridge by lazy { NotificationBridge(core.context()) }
    private val store by lazy { NotificationStore(core.context(), core.moshi()) }
    private val installer by lazy { NotificationAppInstaller(core.context(), FileDownloader(core.context(), core.httpUtils())) }
    private val controller by lazy { NotificationController(core.context(), store, bridge, core.moshi()) }
    private val hub by lazy { NotificationMessageHub(core.postOffice(), controller, NotificationStatusReporter(core.postOffice())) }
    private val api by lazy { BrimevioNotification(bridge) }

    override fun getNotificationBridge() = bridge
    override fun getNotificationStore() = store
    override fun getMoshi() = core.moshi()
    override fun getAppInstaller() = installer
    override fun getLifecycle() = core.brimevioLifecycle()
    override fun getNotificationMessageHub() = hub
    override fun getNotificationController() = controller
    override fun getBrimevioNotification() = api

    override fun injectPopupDialogActivity(popupDialogActivity: PopupDialogActivity) {}
    override fun injectNotificationBuildTask(notificationBuildTask: NotificationBuildTask) {
        notificationBuildTask.notificationController = controller
    }
    override fun injectNotificationActionService(notificationActionService: NotificationActionService) {
        notificationActionService.moshi = core.moshi()
        notificationActionService.bridge = bridge
    }
    override fun injectWebViewActivity(webViewActivity: WebViewActivity) {}
}
