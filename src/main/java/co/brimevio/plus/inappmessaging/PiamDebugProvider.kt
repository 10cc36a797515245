/*
 * Exposes a group of debug commands for in-app messaging and carries them out: firing an event,
 * storing or cancelling a message, showing a fixed sample message in each layout, dismissing the
 * shown message and logging the cache. getCommands lists the label-to-id pairs the debug menu
 * offers, and handleCommand dispatches on those ids. Commands that need text prompt the user and
 * act only when the prompt emits a value. Display commands build copies of testPiam and pass them
 * to PiamViewBuilder when an activity is current.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.action.DismissAction
import co.brimevio.plus.inappmessaging.action.UrlAction
import co.brimevio.plus.inappmessaging.data.InAppActivityLifecycle
import co.brimevio.plus.inappmessaging.dispatch.ProgrammaticEventRelay
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamButton
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import co.brimevio.plus.inappmessaging.messages.downstream.PiamType
import co.brimevio.plus.inappmessaging.messages.downstream.Text
import co.brimevio.plus.inappmessaging.messages.downstream.ViewDirection
import co.brimevio.plus.internal.DebugCommandProvider
import co.brimevio.plus.internal.DebugInput
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.uiThread
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.subscribeBy
import javax.inject.Inject

/**
 * Provides commands to test in app messaging.
 */
class PiamDebugProvider @Inject constructor(
        val piamBuilder: PiamViewBuilder,
        val moshi: BrimevioMoshi,
        val piamMessageStore: MessageCache,
        val piamController: PiamController,
        val piamDisplayManager: InAppActivityLifecycle,
        val programmaticEventsTrigger: ProgrammaticEventRelay) : DebugCommandProvider {


    /**
     * Its id, testMessage, is the one PiamController skips when notifying; each display command
     * copies it with a different type, image, buttons or HTML.
     */
    val testPiam = PiamMessage("testMessage", PiamType.TOP_BANNER, Text("Test InAppMessage"),
            Text("Thank you for using PIAM :). Lorem ipsum and ipsum lorem and things like that.", direction = ViewDirection.LEFT))


    /**
     * The outer key names the menu group; each inner pair maps a menu label to the command id that
     * handleCommand matches.
     */
    override fun getCommands(): Map<String, Any> {
        return mapOf("InAppMessaging" to mapOf(
                "Trigger event" to "trigger_event",
                "Top banner" to "show_top_banner",
                "Top banner with Image" to "show_top_banner_image",
                "Bottom banner" to "show_bottom_banner",
                "Center modal" to "show_center_modal",
                "Full Screen modal" to "show_full_modal",
                "Full Screen html" to "show_full_html",
                "InApp using Message" to "piam_message",
                "Dismiss InApps" to "dismiss_piams",
                "Cancel PIAM" to "cancel_piam",
                "Print cache" to "print_cache"
        ))
    }

    override fun handleCommand(commandId: String, input: DebugInput): Boolean {

        // Used only for the parse failure in piam_message; it logs a warning under the Debug tag.
        fun showError(error: String) {
                Plog.warn("Debug", error)
        }

        when(commandId) {
            "trigger_event" -> input.prompt("Trigger event", "Enter event name", "")
                    .subscribeBy {
                        // Pushes the entered name into the programmatic event relay; nothing is
                        // checked here, so an empty entry is passed on as well.
                        programmaticEventsTrigger.programmaticRelay.accept(it)
                    }

            "cancel_piam" -> input.prompt("Cancel PIAM", "Enter messageID", "")
                    .subscribeBy {
                        // The entered text becomes the id of a cancel message, and that id is
                        // removed from the controller's message cache.
                        val piamMessage = CancelPiamMessage(it)
                        piamController.piamMessageStore.removeMessage(piamMessage.id)
                    }


            "piam_message" -> input.prompt("PiamMessage", "Paste piamMessage", "")
                    .subscribeBy(onSuccess = {
                        try {
                            // Parses the pasted JSON with the generated adapter. A null result is
                            // reported through showError, while anything thrown by parsing or
                            // storing is caught below and produces no log.
                            val message = PiamMessageJsonAdapter(moshi.moshi).fromJson(it)
                            if (message == null) {
                                showError("Invalid message entered. Parsing failed.")
                            } else {
                                // Stored like a pushed message, so it is timestamped and
                                // persisted, and it is announced unless its id is testMessage.
                                piamController.storeMessage(message)
                            }
                        } catch (e: Throwable) {

                        }
                    })

            // Banner
            "show_top_banner" -> {
                // Each display command shows only when the lifecycle reports a current activity;
                // here a missing activity is only logged at trace level.
                if (piamDisplayManager.currentActivity != null) {
                    piamBuilder.show(testPiam.copy(type = PiamType.TOP_BANNER))
                } else {
                    Plog.trace(BRIMEVIO_PIAM_TAG, "Activity is null")
                }
            }

            "show_top_banner_image" -> {
                if (piamDisplayManager.currentActivity != null) {
                    piamBuilder.show(testPiam.copy(type = PiamType.TOP_BANNER,
                            imageUrl = "https://interactive-examples.mdn.mozilla.net/media/examples/grapefruit-slice-332-332.jpg"))
                } else {
                    Plog.trace(BRIMEVIO_PIAM_TAG, "Activity is null")
                }
            }

            "show_bottom_banner" -> {
                if (piamDisplayManager.currentActivity != null) {
                    piamBuilder.show(testPiam.copy(type = PiamType.BOTTOM_BANNER))
                } else {
                    Plog.warn(BRIMEVIO_PIAM_TAG, "Activity is null. Piam is not shown")
                }
            }

            // Modal
            "show_center_modal" -> {
                if (piamDisplayManager.currentActivity != null) {
                    // The center modal gets two buttons, one opening a URL and one dismissing,
                    // each with its own colours, text size and alignment.
                    piamBuilder.show(testPiam.copy(
                            type = PiamType.CENTER_MODAL,
                            imageUrl = "https://interactive-examples.mdn.mozilla.net/media/examples/grapefruit-slice-332-332.jpg",
                            buttons = listOf(
                                    PiamButton(UrlAction("https://vendor.example"), "Vendor.example", "#FFFFFF", "#000000", textSize = 13, textDirection = ViewDirection.CENTER),
                                    PiamButton(DismissAction(), "Cancel", "#000000", "#FFFFFF", textSize = 12, textDirection = ViewDirection.RIGHT))))
                } else {
                    Plog.warn(BRIMEVIO_PIAM_TAG, "Activity is null. Piam is not shown")
                }
            }
            "show_full_modal" -> {
                if (piamDisplayManager.currentActivity != null) {
                    // Both full-screen buttons dismiss; they differ only in label, colours and
                    // text size.
                    piamBuilder.show(testPiam.copy(
                            type = PiamType.FULL_SCREEN_MODAL,
                            imageUrl = "https://interactive-examples.mdn.mozilla.net/media/examples/grapefruit-slice-332-332.jpg",
                            buttons = listOf(
                                    PiamButton(DismissAction(), "Ok", "#FFFFFF", "#000000", textSize = 12),
                                    PiamButton(DismissAction(), "Cancel", "#000000", "#FFFFFF", textSize = 15))))
                } else {
                    Plog.warn(BRIMEVIO_PIAM_TAG, "Activity is null. Piam is not shown")
                }
            }

            "show_full_html" -> {
                // Shows a sample HTML page; unlike the other display commands, no log line is
                // written when there is no current activity.
                if (piamDisplayManager.currentActivity != null) {
                    piamBuilder.show(testPiam.copy(type = PiamType.FULL_SCREEN_HTML,
                            html = """<!DOCTYPE html>
<html>
<head>
<style>
table, th, td {
  border: 1px solid black;
}
</style>
</head>
<body>

<h2>Table With Border</h2>

<p>Use the CSS border property to add a border to the table.</p>

<table style="width:100%">
  <tr>
    <th>Firstname</th>
    <th>Lastname</th> 
    <th>Age</th>
  </tr>
  <tr>
    <td>Jill</td>
    <td>Smith</td>
    <td>50</td>
  </tr>
  <tr>
    <td>Eve</td>
    <td>Jackson</td>
    <td>94</td>
  </tr>
  <tr>
    <td>John</td>
    <td>Doe</td>
    <td>80</td>
  </tr>
</table>

</body>
</html>

"""))
                }
            }

            // Dismiss
            "dismiss_piams" -> uiThread {
                // Runs on the UI thread; dismisses the view last set by PiamViewBuilder.show and
                // clears the lifecycle controller that show assigned.
                piamBuilder.piamView?.dismiss()
                piamBuilder.piamDisplayManager.controller = null
            }

            // Cache
            "print_cache" -> Plog.debug(BRIMEVIO_PIAM_TAG, "Messages", "All" to piamMessageStore.messages)

            else -> return false
        }

        // Every recognised id returns true, including prompt commands whose work happens later;
        // only unknown ids fall through to false.
        return true
    }
}
