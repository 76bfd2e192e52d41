package ch.sbb.mobile.android.repository.chatbot.dto;

/**
 * A participant of a chat-bot conversation (JSON shape guessed: id and name).
 */
public class Sender {
    private String id;
    private String name;
}
