/*
 * Retrofit calls for a chat bot conversation. The first two calls return a Conversation with an
 * id, a token and a stream URL. That conversationId is then placed in the path of
 * reconnectConversation and sendMessage, so an id must be obtained before a message can be sent or
 * a conversation resumed.
 */
package ch.sbb.mobile.android.repository.chatbot;

import ch.sbb.mobile.android.repository.chatbot.dto.Conversation;
import ch.sbb.mobile.android.repository.chatbot.dto.Message;
import ch.sbb.mobile.android.repository.chatbot.dto.Sender;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Service to be used for connecting to the chat bot.
 */
public interface ChatBotService {

    @POST("/v3/directline/tokens/generate")
    void generateToken(@Body String empty, Callback<Conversation> callback);

    @POST("/v3/directline/conversations")
    void startConversation(@Body String empty, Callback<Conversation> callback);

    @GET("/v3/directline/conversations/{conversationId}")
    void reconnectConversation(@Path("conversationId") String conversationId, Callback<Conversation> callback);

    /**
     * The reply to a posted message is parsed as a Sender, not as a Message, so the callback does
     * not get the message back.
     */
    @POST("/v3/directline/conversations/{conversationId}/activities")
    void sendMessage(
            @Path("conversationId") String conversationId, @Body Message message, Callback<Sender> callback);
}
