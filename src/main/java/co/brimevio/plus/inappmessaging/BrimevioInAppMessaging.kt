/*
 * Public entry point for in-app messages. It writes the listener, the enable flag and the layout
 * choices into the shared MessageCounter settings. It parses test messages and hands them to the
 * PiamController, either to show at once or to store. It passes event names to the programmatic
 * event relay.
 */
package co.brimevio.plus.inappmessaging

import android.util.Log
import android.view.View
import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.BrimevioServiceApi
import co.brimevio.plus.internal.uiThread
import javax.inject.Inject

/**
 * This class controls interactions with in-app messages.
 *
 * Use this class to
 *   - setup desired listeners for listening to in-app messages, their clicks and dismissals
 *   - setup desired layout for in-app messages
 *   - enable or disable in-app messages displays
 *   - test in-app messages
 */
class BrimevioInAppMessaging @Inject constructor(
    private val piamSettings: MessageCounter,
    private val piamBuilder: PiamViewBuilder,
    private val piamController: PiamController,
    private val moshi: BrimevioMoshi,
    private val programmaticEventsTrigger: ProgrammaticEventRelay
) : BrimevioServiceApi {

    fun dismissShownInApp() {
        uiThread(DismissPiamsAction(piamBuilder))
    }

    fun setInAppMessagingListener(listener: BrimevioInAppMessagingListener) {
        piamSettings.listener = listener
    }

    fun enableInAppMessaging() {
        piamSettings.piamEnabled = true
    }

    fun disableInAppMessaging() {
        piamSettings.piamEnabled = false
    }

    fun isInAppMessagingEnabled(): Boolean {
        return piamSettings.piamEnabled
    }

    fun setDefaultLayout(layout: Int?) {
        // A null layout is written as 0 into defaultLayoutResource.
        piamSettings.defaultLayoutResource = layout ?: 0
    }

    fun testInAppMessage(rawMessage: String, instant: Boolean = false) {
        try {
            // A new adapter is built from the shared Moshi on each call. Parse errors, and any
            // exception from showing or storing, are caught below and only logged, so a bad test
            // payload never reaches the caller.
            val message = PiamMessageJsonAdapter(moshi.moshi).fromJson(rawMessage)

            // fromJson returns null for a JSON null payload, and then nothing is shown or stored.
            message?.let {
                // With instant set, the message goes straight to the controller's builder;
                // otherwise it goes to storeMessage instead.
                if (instant) {
                    piamController.piamBuilder.show(it)
                } else
                    piamController.storeMessage(message)
            }
        } catch (ex: Exception) {
            Log.w("Brimevio", "Failed to parse message to display InApp")
        }

    }

    fun triggerEvent(eventName: String) {
        programmaticEventsTrigger.programmaticRelay.accept(eventName)
    }

    /**
     * This overload stores a View in the settings' view field and leaves defaultLayoutResource
     * untouched, so the two choices sit side by side.
     */
    fun setDefaultLayout(view: View?) {
        piamSettings.view = view
    }

    /**
     * Lambda form of the listener setter: each omitted callback defaults to a no-op, so callers
     * pass only the events they need.
     */
    fun setInAppMessagingListener(
        onReceive: (InAppMessage) -> Unit = {},
        onClick: (InAppMessage) -> Unit = {},
        onTrigger: (InAppMessage) -> Unit = {},
        onDismiss: (InAppMessage) -> Unit = {},
        onButtonClick: (InAppMessage, Int) -> Unit = { _, _ -> }
    ) {

        // The arguments follow ListenerAdapter's constructor order (receive, trigger, dismiss,
        // button click, click), not this method's parameter order; reordering them would send
        // events to the wrong lambda.
        setInAppMessagingListener(ListenerAdapter(onReceive, onTrigger, onDismiss, onButtonClick, onClick))
    }

    /**
     * Adapts five lambdas to the listener interface, forwarding each callback with its arguments
     * to the matching lambda.
     */
    private class ListenerAdapter(

        private val onReceive: (InAppMessage) -> Unit,
        private val onTrigger: (InAppMessage) -> Unit,
        private val onDismiss: (InAppMessage) -> Unit,
        private val onButtonClick: (InAppMessage, Int) -> Unit,
        private val onClick: (InAppMessage) -> Unit
    ) : BrimevioInAppMessagingListener {

        override fun onInAppMessageReceived(inAppMessage: InAppMessage) {
            onReceive(inAppMessage)
        }

        override fun onInAppMessageDismissed(inAppMessage: InAppMessage) {
            onDismiss(inAppMessage)
        }

        override fun onInAppMessageTriggered(inAppMessage: InAppMessage) {
            onTrigger(inAppMessage)
        }

        override fun onInAppMessageClicked(inAppMessage: InAppMessage) {
            onClick(inAppMessage)
        }

        override fun onInAppMessageButtonClicked(inAppMessage: InAppMessage, buttonId: Int) {
            onButtonClick(inAppMessage, buttonId)
        }
    }

}
