/*
 * Gson model of one chat conversation: its id, participants, last message and unread count, read
 * through getters. getOtherParticipant walks the participant list in order and returns the first
 * entry whose user id differs from the given one.
 */
package com.sydato.chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Conversation {

    @SerializedName("id")
    private String id;

    @SerializedName("participants")
    private List<Participant> participants;

    @SerializedName("last_message")
    private Message lastMessage;

    @SerializedName("unread_message_count")
    private int unreadMessageCount;

    public String getId() {
        return id;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** The participant who is not the given user (the other side of a one-to-one conversation). */
    public Participant getOtherParticipant(String userId) {
        // Without a participants array in the JSON the list stays null, and the method returns
        // null instead of throwing.
        if (participants != null) {
            for (Participant participant : participants) {
                if (!participant.getUserId().equals(userId)) {
                    return participant;
                }
            }
        }
        // An empty list, or one that lists only the given user, matches nothing and also ends
        // here.
        return null;
    }
}
