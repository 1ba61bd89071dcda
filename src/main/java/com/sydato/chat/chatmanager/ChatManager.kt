package com.sydato.chat.chatmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydato.chat.R
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.android.rest.api.MessagingApi
import com.sydato.android.rest.payload.LayerAuthPayload
import com.sydato.chat.model.Conversation
import com.sydato.chat.model.Message
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.NextNotificationId

import java.io.IOException

import retrofit2.Call

/**
 * The current user's chat. It signs in to the chat service with an identity token that the Guidebook API issues
 * for the service's nonce (MessagingApi), keeps the session token, and reads and sends conversations and messages.
 * Results come back on the main thread, null when the service could not be reached.
 */
object ChatManager {

    private const val PREFERENCES = "chat"
    private const val KEY_SESSION_TOKEN = "session_token"
    private const val KEY_SESSION_USER = "session_user"
    private const val PUSH_KEY = "layer"
    private const val CHANNEL_ID = "chat"

    /**
     * The application context, set by the first background call; before it, setPushToken only
     * keeps the token and pushes cannot be shown.
     */
    private var context: Context? = null
    /**
     * Kept so that every later sign-in registers it, even when it arrives before a user is signed
     * in.
     */
    private var pushToken: String? = null

    /**
     * Built on first use, so RetrofitProvider must be ready by the first chat call.
     */
    private val api: ChatApi by lazy { RetrofitProvider.newBuilderApi(ChatApi::class.java) }

    /**
     * Runs work off the main thread and hands its result to done on the main thread. Only
     * IOException becomes null; other exceptions are not caught here.
     */
    private class Background<T>(private val work: () -> T?, private val done: (T?) -> Unit) : AsyncTask<Void, Void, T?>() {
        override fun doInBackground(vararg params: Void?): T? {
            return try {
                work()
            } catch (e: IOException) {
                null
            }
        }

        override fun onPostExecute(result: T?) {
            done(result)
        }
    }

    private fun <T> background(context: Context, work: () -> T?, done: (T?) -> Unit) {
        // Kept so that session() can read preferences from the worker thread.
        this.context = context.applicationContext
        Background(work, done).execute()
    }

    private fun preferences(): SharedPreferences = context!!.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * The quotes are part of the format, e.g. Layer session-token="abc".
     */
    private fun header(session: String) = "Layer session-token=\"$session\""

    /** The current user's session: the cached one, else a new sign-in. */
    private fun session(): String? {
        val user = GlobalsUtil.CURRENT_USER ?: return null
        val preferences = preferences()
        // A cached token counts only for the user it was issued to; with nothing stored the
        // default -1 is compared.
        if (preferences.getInt(KEY_SESSION_USER, -1) == user.id) {
            preferences.getString(KEY_SESSION_TOKEN, null)?.let { return it }
        }

        // Three round trips in order: a nonce from the chat service, an identity token for it from
        // MessagingApi, then the session. A missing body at any step ends with null.
        val nonce = api.getNonce().execute().body()?.get("nonce")?.asString ?: return null
        val identityToken = RetrofitProvider.newBuilderApi(MessagingApi::class.java)
                .getLayerIdentityToken(BaseSessionState.getInstance().data, LayerAuthPayload(user.id.toString(), nonce))
                .execute().body()?.identityToken ?: return null
        val session = api.createSession(JsonObject().apply { addProperty("identity_token", identityToken) })
                .execute().body()?.get("session_token")?.asString ?: return null

        // The user id is stored with the token, so signing in as someone else forces a new
        // sign-in.
        preferences.edit().putInt(KEY_SESSION_USER, user.id).putString(KEY_SESSION_TOKEN, session).apply()
        return session
    }

    /** Signs in (or takes the cached session) and registers the device's push token for it. */
    private fun signIn() {
        val session = session() ?: return
        // The registration's response is not checked; a failure there still leaves the session
        // cached.
        pushToken?.let { api.setPushToken(header(session), JsonObject().apply { addProperty("token", it) }).execute() }
    }

    /** Runs a chat call in the session; a session the service no longer knows is replaced once. */
    private fun <T> withSession(call: (String) -> Call<T>): T? {
        var session = session() ?: return null
        var response = call(header(session)).execute()
        // The cached token is dropped so that session() signs in afresh; a second 401 is not
        // retried and gives null.
        if (response.code() == 401) {
            preferences().edit().remove(KEY_SESSION_TOKEN).apply()
            session = session() ?: return null
            response = call(header(session)).execute()
        }
        // Any other failed status gives null, the same as a network error.
        return if (response.isSuccessful) response.body() else null
    }

    /** The chat service's id of the current user. */
    fun getUserId(): String? = GlobalsUtil.CURRENT_USER?.id?.toString()

    /** The device's push token, registered with the chat service for its sessions. */
    fun setPushToken(token: String?) {
        pushToken = token
        val context = context ?: return
        if (token != null && GlobalsUtil.CURRENT_USER != null) {
            background(context, { signIn() }) {}
        }
    }

    /**
     * Shows a chat push (its data carry "layer": {"conversation_id", "title", "text"}) as a notification that opens
     * the conversation. Returns whether the push was chat's; the others are the app's.
     */
    fun handlePushNotification(remoteMessage: RemoteMessage): Boolean {
        // Pushes without the "layer" key are the app's. Chat pushes are claimed (true) even when
        // they cannot be shown.
        val payload = remoteMessage.data[PUSH_KEY] ?: return false
        val context = context ?: return true
        // Gson throws here on malformed JSON or when the payload is not an object.
        val push = JsonParser.parseString(payload).asJsonObject
        val conversationId = push.get("conversation_id")?.asString ?: return true
        val title = push.get("title")?.asString

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from Android O on; creating the same channel again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.MESSAGES),
                    NotificationManager.IMPORTANCE_HIGH))
        }
        // A fresh id per push keeps the notifications apart and also gives each PendingIntent its
        // own request code, so FLAG_UPDATE_CURRENT does not overwrite another conversation's
        // extras.
        val id = NextNotificationId.get()
        // NEW_TASK is needed because the context is the application, not an activity.
        val intent = ConversationActivity.getIntent(context, conversationId, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        manager.notify(id, NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_chat_24)
                .setContentTitle(title)
                .setContentText(push.get("text")?.asString)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build())
        return true
    }

    /** Signs the restored user in to chat, unless a session of theirs is cached. */
    fun loginOrUseCachedToken(context: Context) {
        // signIn reuses the cached token when it belongs to this user, so no network sign-in
        // happens then.
        if (GlobalsUtil.CURRENT_USER != null) {
            background(context, { signIn() }) {}
        }
    }

    fun getConversations(context: Context, callback: (List<Conversation>?) -> Unit) {
        background(context, { withSession { api.getConversations(it) } }, callback)
    }

    /** The one conversation between the current user and the given account, started if there is none. */
    fun startConversation(context: Context, userId: Int, guideId: Long, callback: (Conversation?) -> Unit) {
        // Only the other account is listed. E.g. userId 42 and guideId 7 give
        // {"participants":[42],"distinct":true,"metadata":{"guide_id":7}}.
        val body = JsonObject().apply {
            add("participants", JsonArray().apply { add(userId) })
            addProperty("distinct", true)
            add("metadata", JsonObject().apply { addProperty("guide_id", guideId) })
        }
        background(context, { withSession { api.createConversation(it, body) } }, callback)
    }

    fun getMessages(context: Context, conversationId: String, callback: (List<Message>?) -> Unit) {
        background(context, { withSession { api.getMessages(it, conversationId) } }, callback)
    }

    fun sendMessage(context: Context, conversationId: String, text: String, callback: (Message?) -> Unit) {
        // The text goes as one plain-text part, with no trimming or length check here.
        val part = JsonObject().apply {
            addProperty("mime_type", "text/plain")
            addProperty("body", text)
        }
        val body = JsonObject().apply { add("parts", JsonArray().apply { add(part) }) }
        background(context, { withSession { api.sendMessage(it, conversationId, body) } }, callback)
    }
}
