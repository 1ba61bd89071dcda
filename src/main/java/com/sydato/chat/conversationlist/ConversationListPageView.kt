/*
 * A themed page listing the current user's chat conversations from ChatManager.getConversations.
 * refresh runs when the view attaches and again whenever its window turns visible after being
 * hidden. A loading overlay shows only while the list is still empty, and the empty state shows
 * whenever a result leaves no rows. A failed fetch keeps the rows already shown. Each row binds
 * the other participant, unread state, last message and its time, and opens ConversationActivity
 * on tap.
 */
package com.sydato.chat.conversationlist

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.chat.R
import com.sydato.chat.chatmanager.ChatManager
import com.sydato.chat.conversation.ConversationActivity
import com.sydato.chat.model.Conversation
import com.sydato.models.ThemeColor
import com.sydato.ui.component.ComponentEmptyState
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.ActionBarUtil

/**
 * The profile's Messages page: the user's conversations, the latest first, each with its last message; a tap opens
 * it. Without conversations it offers to start one. It loads when shown and again when the user comes back to it.
 */
class ConversationListPageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), AppThemeThemeable {

    private lateinit var list: RecyclerView
    private lateinit var emptyView: ComponentEmptyState
    private lateinit var loadingOverlay: View
    private val adapter = ConversationAdapter()
    /**
     * Set when the window stops being visible, so a reload follows only a real hide, not the first
     * show.
     */
    private var windowHidden = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        list = findViewById(R.id.conversationList)
        emptyView = findViewById(R.id.emptyConversationsView)
        loadingOverlay = findViewById(R.id.loadingOverlayConversations)

        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The empty state's button only posts StartAConversationEvent. This page starts no
        // conversation itself.
        emptyView.button.setOnClickListener { StartAConversationEvent().post() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped in the layout editor preview, where no chat call should run.
        if (!isInEditMode) {
            refresh()
        }
    }

    /** Back from a conversation, the list may have changed. */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != VISIBLE) {
            windowHidden = true
        } else if (windowHidden) {
            windowHidden = false
            refresh()
        }
    }

    override fun applyTheme(theme: AppTheme) {
        // The !! requires the theme to define APP_BGD.
        setBackgroundColor(theme.get(ThemeColor.APP_BGD)!!)
    }

    fun refresh() {
        // The overlay appears only on a load over an empty list. A refresh over existing rows
        // stays silent.
        if (adapter.itemCount == 0) {
            loadingOverlay.visibility = VISIBLE
        }
        ChatManager.getConversations(context) { conversations ->
            loadingOverlay.visibility = GONE
            if (conversations != null) {
                adapter.setConversations(conversations)
            }
            emptyView.visibility = if (adapter.itemCount == 0) VISIBLE else GONE
        }
    }

    private class ConversationAdapter : RecyclerView.Adapter<ConversationViewHolder>() {
        private var conversations: List<Conversation> = emptyList()

        fun setConversations(conversations: List<Conversation>) {
            this.conversations = conversations
            notifyDataSetChanged()
        }

        override fun getItemCount() = conversations.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ConversationViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_conversation_item, parent, false))

        override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
            holder.bind(conversations[position])
        }
    }

    private class ConversationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById(R.id.avatar)
        private val name: TextView = view.findViewById(R.id.name)
        private val lastMessage: TextView = view.findViewById(R.id.lastMessage)
        private val time: TextView = view.findViewById(R.id.time)

        fun bind(conversation: Conversation) {
            val context = itemView.context
            val other = conversation.getOtherParticipant(ChatManager.getUserId())
            val message = conversation.lastMessage

            ActionBarUtil.setAvatarThumbnail(context, avatar, other?.avatarUrl, other?.displayName, true)
            name.text = other?.displayName
            // For example, unreadMessageCount 3 sets bold and 0 sets normal. The explicit reset
            // matters because recycled holders keep the last typeface.
            name.setTypeface(null, if (conversation.unreadMessageCount > 0) Typeface.BOLD else Typeface.NORMAL)
            lastMessage.text = message?.text
            // sentAt in milliseconds becomes text such as "5 minutes ago". A message without a
            // time, or no last message, clears the field.
            time.text = message?.sentAt?.let { DateUtils.getRelativeTimeSpanString(it.time) }
            // Reassigned on every bind so a recycled row opens its current conversation. The other
            // participant's name is passed as the title.
            itemView.setOnClickListener {
                context.startActivity(ConversationActivity.getIntent(context, conversation.id, other?.displayName))
            }
        }
    }
}
