/*
 * Immutable holder of one sender id, fixed once by the constructor.
 */
package ch.sbb.mobile.android.repository.chatbot.dto;

/**
 * A participant of a chat-bot conversation, known by its id.
 */
public class Sender {
    private final String id;

    public Sender(String id) {
        this.id = id;
    }
}
