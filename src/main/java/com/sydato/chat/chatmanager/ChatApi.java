package com.sydato.chat.chatmanager;

import com.google.gson.JsonObject;
import com.sydato.chat.model.Conversation;
import com.sydato.chat.model.Message;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The chat service's REST API (reached at the API host's chat/). Calls other than the sign-in carry the
 * session as "Authorization: Layer session-token=...".
 */
public interface ChatApi {

    /**
     * Sent without a session: returns {"nonce": ...}, for which an identity token must be issued
     * before createSession.
     */
    @POST("chat/nonces")
    Call<JsonObject> getNonce();

    /** {"identity_token": ...} -> {"session_token": ...} */
    @POST("chat/sessions")
    Call<JsonObject> createSession(@Body JsonObject body);

    /** {"token": the device's push token} */
    @POST("chat/push-tokens")
    Call<ResponseBody> setPushToken(@Header("Authorization") String session, @Body JsonObject body);

    /**
     * A 401 from this or the calls below means the session is gone; ChatManager then signs in once
     * more.
     */
    @GET("chat/conversations")
    Call<List<Conversation>> getConversations(@Header("Authorization") String session);

    /** {"participants": [account ids], "distinct": true, "metadata": {...}}: the conversation with them, made if new */
    @POST("chat/conversations")
    Call<Conversation> createConversation(@Header("Authorization") String session, @Body JsonObject body);

    /**
     * conversationId is the chat service's string id.
     */
    @GET("chat/conversations/{id}/messages")
    Call<List<Message>> getMessages(@Header("Authorization") String session, @Path("id") String conversationId);

    /** {"parts": [{"mime_type": "text/plain", "body": ...}]} */
    @POST("chat/conversations/{id}/messages")
    Call<Message> sendMessage(@Header("Authorization") String session, @Path("id") String conversationId, @Body JsonObject body);
}
