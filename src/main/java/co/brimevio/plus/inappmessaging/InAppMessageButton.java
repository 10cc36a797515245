package co.brimevio.plus.inappmessaging;

/**
 * A button of an {@link InAppMessage} as the app listener sees it: only its text.
 */
public class InAppMessageButton {

    private String text;

    public InAppMessageButton(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Changes the text in place, so anyone holding this button sees the new text.
     */
    public void setText(String text) {
        this.text = text;
    }
}
