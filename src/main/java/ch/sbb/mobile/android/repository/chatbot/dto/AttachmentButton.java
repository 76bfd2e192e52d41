/*
 * Three private string fields with no constructor or accessors; nothing in this class sets or
 * reads them.
 */
package ch.sbb.mobile.android.repository.chatbot.dto;

/**
 * A button offered with a chat-bot attachment (JSON shape guessed: type, title, value).
 */
public class AttachmentButton {
    private String type;
    private String title;
    private String value;
}
