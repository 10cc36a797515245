/*
 * Defines the Dagger graph for the notification feature. NotificationModule adds no bindings, so
 * each type returned here must come from an @Inject constructor or be exposed by CoreComponent.
 * The getters let code that is not injected pull ready-built objects from the graph, and the
 * inject methods fill @Inject fields on objects that were created elsewhere.
 */
package co.brimevio.plus.notification.di

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.notification.NotificationActionService
import co.brimevio.plus.notification.NotificationAppInstaller
import co.brimevio.plus.notification.NotificationBridge
import co.brimevio.plus.notification.NotificationController
import co.brimevio.plus.notification.NotificationStore
import co.brimevio.plus.notification.BrimevioNotification
import co.brimevio.plus.notification.dispatch.NotificationMessageHub
import co.brimevio.plus.notification.tasks.NotificationBuildTask
import co.brimevio.plus.notification.ui.PopupDialogActivity
import co.brimevio.plus.notification.ui.WebViewActivity
import dagger.Component

@Component(
        modules = [
            NotificationModule::class ],
        dependencies = [CoreComponent::class]
)
/**
 * Dagger component for the notification module; depends on CoreComponent for shared bindings such
 * as BrimevioMoshi and BrimevioLifecycle.
 */
interface NotificationComponent : BrimevioComponent {
    fun getNotificationBridge(): NotificationBridge
    fun getNotificationStore(): NotificationStore
    fun getMoshi(): BrimevioMoshi
    fun getAppInstaller(): NotificationAppInstaller
    fun getLifecycle(): BrimevioLifecycle
    fun getNotificationMessageHub(): NotificationMessageHub
    fun getNotificationController(): NotificationController
    fun getBrimevioNotification(): BrimevioNotification

    fun injectPopupDialogActivity(popupDialogActivity: PopupDialogActivity)
    fun injectNotificationBuildTask(notificationBuildTask: NotificationBuildTask)
    fun injectNotificationActionService(notificationActionService: NotificationActionService)
    fun injectWebViewActivity(webViewActivity: WebViewActivity)
}
