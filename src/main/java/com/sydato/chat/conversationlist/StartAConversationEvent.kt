package com.sydato.chat.conversationlist

import com.sydato.util.eventbus.Event

/**
 * The user asked to start a conversation from the Messages page: the profile turns to the connections to pick someone.
 */
class StartAConversationEvent : Event()
