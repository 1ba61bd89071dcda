package com.sydato.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user taking part in a conversation; the chat service knows a user by the account id.
 */
public class Participant {

    /**
     * Compared as a string against a user id by Conversation.getOtherParticipant.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
