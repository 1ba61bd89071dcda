package com.sydato.attendees.util

import android.content.Context

import com.sydato.chat.util.ChatUriLauncher
import com.sydato.util.router.UriLauncher

class SendMessageUtil {

    companion object {
        /** Opens the conversation with the user (an account id), started in the guide if there is none. */
        fun sendMessage(userId: Int, guideId: Long, context: Context) {
            // Goes through the router rather than opening the chat screen directly.
            UriLauncher.launch(ChatUriLauncher.getUri(userId, guideId), context)
        }
    }
}
