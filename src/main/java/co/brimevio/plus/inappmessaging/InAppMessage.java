/*
 * Converts a downstream PiamMessage into the listener-facing InAppMessage by copying the title
 * text, the content text and the button labels. Getters return the stored fields directly,
 * including the button list itself, so a caller that changes that list changes this object.
 */
package co.brimevio.plus.inappmessaging;

import co.brimevio.plus.inappmessaging.messages.downstream.PiamButton;
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage;
import co.brimevio.plus.inappmessaging.messages.downstream.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data view of a received message handed to BrimevioInAppMessagingListener callbacks; it is
 * mutable.
 */
public class InAppMessage {

    private String title;
    private String content;
    private List<InAppMessageButton> buttons;

    public InAppMessage(String title, String content, List<InAppMessageButton> buttons) {
        this.title = title;
        this.content = content;
        this.buttons = buttons;
    }

    /**
     * Prepares and returns a populated data object for the [PiamMessage].
     */
    public static InAppMessage fromMessage(PiamMessage message) {
        // A missing title or content Text leaves the field null instead of an empty string, so
        // listeners must null-check both.
        String title = null;
        Text titleText = message.getTitle();
        if (titleText != null)
            title = titleText.getText();

        String body = null;
        Text contentText = message.getContent();
        if (contentText != null)
            body = contentText.getText();

        List<InAppMessageButton> buttons = new ArrayList<>();
        // Each PiamButton becomes one InAppMessageButton carrying only its text, in the original
        // order; getButtons() must not return null here, while an empty list simply yields an
        // empty button list.
        for (PiamButton button : message.getButtons()) {
            buttons.add(new InAppMessageButton(button.getText()));
        }

        return new InAppMessage(title, body, buttons);
    }

    public List<InAppMessageButton> getButtons() {
        return buttons;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replaces the whole button list; getButtons afterwards returns this same list object.
     */
    public void setButton(List<InAppMessageButton> buttons) {
        this.buttons = buttons;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
