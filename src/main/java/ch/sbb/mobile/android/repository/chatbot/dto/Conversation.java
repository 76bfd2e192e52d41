/*
 * Result of the ChatBotService token, start and reconnect calls: conversation id, token, stream
 * URL and expiry.
 */
package ch.sbb.mobile.android.repository.chatbot.dto;

public class Conversation {
    private String conversationId;
    private String token;
    private String streamUrl;
    /**
     * Unlike the other fields, this one is package-private, so classes in this package can read or
     * set it directly.
     */
    int expires_in;

    public String getConversationId() {
        return conversationId;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getToken() {
        return token;
    }
}
