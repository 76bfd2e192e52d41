/*
 * Chat bot activity. It is sent as the body of ChatBotService.sendMessage and is also received as
 * an item of a SocketResponse.
 */
package ch.sbb.mobile.android.repository.chatbot.dto;

import java.util.ArrayList;

public class Message {
    private String locale;
    /**
     * Initialised at the declaration so that both constructors produce type "message".
     */
    private String type = "message";
    private Sender from;
    private Sender recipient;
    private String text;
    private ArrayList<Attachment> attachments;

    /**
     * Builds a message typed by the user, with the sender built from "user1". Locale, recipient
     * and attachments stay null.
     */
    public Message(String text) {
        this.from = new Sender("user1");
        this.text = text;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public Sender getFrom() {
        return from;
    }

    public String getLocale() {
        return locale;
    }

    public Sender getRecipient() {
        return recipient;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    /**
     * Unlike the text-only constructor, the sender comes from the caller, and locale and recipient
     * stay null.
     */
    public Message(Sender from, String text, ArrayList<Attachment> attachments) {
        this.from = from;
        this.text = text;
        this.attachments = attachments;
    }
}
