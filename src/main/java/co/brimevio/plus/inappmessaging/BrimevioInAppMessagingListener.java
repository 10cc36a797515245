package co.brimevio.plus.inappmessaging;

/**
 * Callbacks for the in-app message lifecycle, each given the InAppMessage built from the
 * downstream message.
 */
public interface BrimevioInAppMessagingListener {
    /**
     * Called when an in-app message is triggered.
     *
     * @param message The content of the triggered in-app message.
     */
    void onInAppMessageTriggered(InAppMessage message);

    /**
     * Called when an in-app message is received.
     *
     * @param message The content of the received in-app message.
     */
    void onInAppMessageReceived(InAppMessage message);

    /**
     * Called when an in-app message is clicked.
     *
     * @param message The content of the clicked in-app message.
     */
    void onInAppMessageClicked(InAppMessage message);

    /**
     * Called when a button in an in-app message is pressed.
     *
     * @param message     The content of the in-app message containing the pressed button
     * @param buttonIndex The index of the button which has been pressed
     */
    void onInAppMessageButtonClicked(InAppMessage message, int buttonIndex);

    /**
     * Called when an in-app message is dismissed.
     *
     * @param message The content of the in-app message which is being dismissed
     */
    void onInAppMessageDismissed(InAppMessage message);
}
