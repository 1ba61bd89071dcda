/*
 * Adapts a Note to the sharing contract. Unlike GuideShareable, it captures every value in the
 * constructor: the note content, the title and owner id given by the caller, and the share message
 * resource. Later edits to the note therefore do not change what is shared.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.Note;

public class NoteShareable implements Sharer.Shareable {

    private final String content;
    private final String message;
    private final String noteTitle;
    private final long guideOwnerId;
    private final long guideId;

    public NoteShareable(Context context, Note note, long guideOwnerId, String noteTitle) {
        this.content = note.getContent();
        this.noteTitle = noteTitle;
        this.message = context.getString(R.string.SHARE_NOTE_MESSAGE);
        // Kept only for the guide_id property of the tracker event.
        this.guideId = note.getGuideId().intValue();
        this.guideOwnerId = guideOwnerId;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public long getGuideOwnerId() {
        return this.guideOwnerId;
    }

    @Override
    public String getShareMessage() {
        return this.message;
    }

    @Override
    public String getTitle() {
        return this.noteTitle;
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // Uses the same event name as guide shares; content_type Note tells the two apart.
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", guideId)
                .addProperty("content_type", "Note")
                .addProperty("content_id", "")
                .build();
    }
}
