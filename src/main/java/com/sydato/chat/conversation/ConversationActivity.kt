/*
 * Screen for one chat conversation, driven by ChatManager. With no conversation id extra, onCreate
 * first asks startConversation for the conversation, takes its id and the other participant's name
 * as title, then loads. load fetches the full message list and enables sending. send posts the
 * trimmed text and, on success, reloads everything. The ChatManager callbacks run on the main
 * thread, so they update views directly.
 */
package com.sydato.chat.conversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.model.Message
import com.sydato.module_common.activity.ObservableActivity

/**
 * One conversation: its messages, oldest first, and a box to send a new one. Opened with a conversation, or with a
 * user, whose conversation with the current user it finds or starts.
 */
class ConversationActivity : ObservableActivity() {

    companion object {
        private const val EXTRA_CONVERSATION_ID = "conversationId"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_GUIDE_ID = "guideId"

        /**
         * Used by the chat push notification and the conversation list. A null title leaves the
         * bar untitled.
         */
        @JvmStatic
        fun getIntent(context: Context, conversationId: String, title: String?): Intent =
                Intent(context, ConversationActivity::class.java)
                        .putExtra(EXTRA_CONVERSATION_ID, conversationId)
                        .putExtra(EXTRA_TITLE, title)

        /**
         * Puts no conversation id, which is what sends onCreate down the startConversation path.
         * Missing extras read back as 0.
         */
        @JvmStatic
        fun getIntent(context: Context, userId: Int, guideId: Long): Intent =
                Intent(context, ConversationActivity::class.java)
                        .putExtra(EXTRA_USER_ID, userId)
                        .putExtra(EXTRA_GUIDE_ID, guideId)
    }

    private var conversationId: String? = null
    private val adapter = MessageAdapter()
    private lateinit var messageList: RecyclerView
    private lateinit var messageInput: EditText
    private lateinit var sendButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        messageList = findViewById(R.id.messageList)
        // stackFromEnd keeps a short list pinned to the bottom, next to the input.
        messageList.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        messageList.adapter = adapter
        messageInput = findViewById(R.id.messageInput)
        sendButton = findViewById(R.id.sendButton)
        sendButton.setOnClickListener { send() }
        // Off until the first load answers, since send needs conversationId.
        sendButton.isEnabled = false

        conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID)
        title = intent.getStringExtra(EXTRA_TITLE)
        if (conversationId != null) {
            load()
        } else {
            ChatManager.startConversation(this, intent.getIntExtra(EXTRA_USER_ID, 0), intent.getLongExtra(EXTRA_GUIDE_ID, 0)) { conversation ->
                if (conversation == null) {
                    // Without a conversation there is nothing to show, so the screen closes after
                    // the toast.
                    Toast.makeText(this, R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    conversationId = conversation.id
                    title = conversation.getOtherParticipant(ChatManager.getUserId())?.displayName
                    load()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun load() {
        // Sending is enabled even when the fetch fails (null). In that case the previous list
        // stays. On success the list is replaced wholesale and scrolled to its last item.
        ChatManager.getMessages(this, conversationId!!) { messages ->
            sendButton.isEnabled = true
            if (messages != null) {
                adapter.setMessages(messages)
                messageList.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    private fun send() {
        // Whitespace-only input trims to empty and sends nothing.
        val text = messageInput.text.toString().trim()
        if (TextUtils.isEmpty(text)) {
            return
        }
        // Disabled during the request to prevent a double send. On success load re-enables it. On
        // failure it is re-enabled below and the typed text is kept.
        sendButton.isEnabled = false
        ChatManager.sendMessage(this, conversationId!!, text) { message ->
            if (message == null) {
                sendButton.isEnabled = true
                Toast.makeText(this, R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show()
            } else {
                // Cleared only once the server returns the message. The list is then re-fetched
                // rather than appended to.
                messageInput.setText("")
                load()
            }
        }
    }

    private class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {
        private var messages: List<Message> = emptyList()

        fun setMessages(messages: List<Message>) {
            this.messages = messages
            notifyDataSetChanged()
        }

        override fun getItemCount() = messages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_message_item, parent, false))

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            holder.bind(messages[position])
        }
    }

    private class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val sender: TextView = view.findViewById(R.id.sender)
        private val text: TextView = view.findViewById(R.id.messageText)

        fun bind(message: Message) {
            // Compares the sender's chat user id with the current account id as a string. A null
            // sender matches only when no one is signed in.
            val mine = message.sender?.userId == ChatManager.getUserId()
            (itemView as LinearLayout).gravity = if (mine) Gravity.END else Gravity.START
            sender.visibility = if (mine) View.GONE else View.VISIBLE
            sender.text = message.sender?.displayName
            text.text = message.text
        }
    }
}
