/*
 * Payload of an Attachment: display text plus a list of AttachmentButton entries.
 */
package ch.sbb.mobile.android.repository.chatbot.dto;

import java.util.ArrayList;

public class AttachmentContent {
    private String text;
    private ArrayList<AttachmentButton> buttons;

    /**
     * The list reference is stored, not copied, so later changes by the caller show through
     * getButtons.
     */
    public AttachmentContent(String text, ArrayList<AttachmentButton> buttons) {
        this.text = text;
        this.buttons = buttons;
    }

    public ArrayList<AttachmentButton> getButtons() {
        return buttons;
    }

    public String getText() {
        return text;
    }
}
