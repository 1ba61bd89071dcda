package com.sydato.chat.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.sydato.chat.conversation.ConversationActivity
import com.sydato.util.router.UriLauncher

/**
 * Opens gb://chat/user/{account id}?guide_id={guide}: the conversation with that user, started if there is none.
 */
class ChatUriLauncher(uriString: String) : UriLauncher<Uri>(uriString) {

    companion object {
        @JvmStatic
        fun getUri(userId: Int, guideId: Long): String = Uri.Builder().scheme("gb").authority("chat")
                .appendPath("user").appendPath(userId.toString())
                .appendQueryParameter("guide_id", guideId.toString())
                .build().toString()
    }

    override fun validateInternal(uriString: String, context: Context) {
        val uri = Uri.parse(uriString)
        val segments = uri.pathSegments
        if (uri.scheme != "gb" || uri.host != "chat" || segments.size != 2 || segments[0] != "user" || segments[1].toIntOrNull() == null) {
            throw ValidationException("Not a chat uri: '$uriString'")
        }
    }

    override fun parseLaunchObject(uriString: String, context: Context): Uri = Uri.parse(uriString)

    /**
     * toInt() throws on a link that would fail the check above. A missing or non-numeric guide_id
     * becomes 0.
     */
    override fun getLaunchIntent(uri: Uri, context: Context): Intent =
            ConversationActivity.getIntent(context, uri.pathSegments[1].toInt(), uri.getQueryParameter("guide_id")?.toLongOrNull() ?: 0)
                    .setPackage(context.packageName)
}
