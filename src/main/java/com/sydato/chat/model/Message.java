/*
 * Holds one chat message deserialized by Gson from snake_case JSON keys. Its getters expose the
 * fields, join the text parts into one string, and turn the stored timestamp string into a Date on
 * demand.
 */
package com.sydato.chat.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.DateUtil;

import java.util.Date;
import java.util.List;

public class Message {

    public static class Part {
        @SerializedName("mime_type")
        private String mimeType;

        @SerializedName("body")
        private String body;
    }

    @SerializedName("id")
    private String id;

    @SerializedName("sender")
    private Participant sender;

    @SerializedName("parts")
    private List<Part> parts;

    @SerializedName("sent_at")
    private String sentAt;

    @SerializedName("is_unread")
    private boolean unread;

    public String getId() {
        return id;
    }

    public Participant getSender() {
        return sender;
    }

    /** The message's text: its text parts, in order. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        // A missing parts list yields an empty string instead of failing.
        if (parts != null) {
            for (Part part : parts) {
                // A part with no MIME type counts as text: text/plain and null types are kept,
                // while image/png is skipped.
                if (part.mimeType == null || part.mimeType.startsWith("text/")) {
                    text.append(part.body);
                }
            }
        }
        return text.toString();
    }

    public Date getSentAt() {
        // The raw string is parsed again on every call and never cached.
        return DateUtil.parseIsoTimestamp(sentAt);
    }

    public boolean isUnread() {
        return unread;
    }
}
