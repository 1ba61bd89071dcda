/*
 * Builds a plain-text bundle of a guide's notes for sharing. The constructor resolves the subject
 * and message strings and the event and POI DAOs once. getContent then walks the notes in list
 * order, writing a dashed header per note with the linked item's name and edit time, then the note
 * body. getTrackerEvent reports the share as Notes for the first note's guide.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.Note;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.util.DateUtil;

import java.util.Date;
import java.util.List;

public class AllNotesShareable implements Sharer.Shareable {

    private final List<Note> notes;

    private final Context context;

    private final String title;

    private final String message;
    private GuideEventDao eventDao;
    private GuidePoiDao guidePoiDao;

    private final long guideOwnerId;

    public AllNotesShareable(Context context, List<Note> notes, String guideName, long guideOwnerId, GuideDatabase guideDatabase) {
        this.context = context.getApplicationContext();
        this.title = context.getString(R.string.NOTES_EMAIL_SUBJECT, guideName);
        this.notes = notes;
        this.message = context.getString(R.string.SHARE_NOTES_MESSAGE);
        final DaoSession daoSession = guideDatabase.getSession();
        this.eventDao = daoSession.getGuideEventDao();
        this.guidePoiDao = daoSession.getGuidePoiDao();
        this.guideOwnerId = guideOwnerId;
    }

    private void appendNoteHeader(Note note, StringBuilder sb) {
        sb.append("----- ");

        if (note.getType() == 1) {
            sb.append(getEventName(note));
        } else if (note.getType() == 2){
            sb.append(getPoiTitle(note));
        }

        // Date reads getEdited as milliseconds since the epoch.
        sb.append(DateUtil.formatDateTime(context, new Date(note.getEdited()), 98327));

        sb.append(" -----\n");
    }

    /**
     * The note's own id is the event key; an unknown id gives "", otherwise the name plus ", " so
     * it reads before the timestamp.
     */
    private String getEventName(Note note) {
        final GuideEvent guideEvent = eventDao.load(Long.valueOf(note.getId()));
        final String eventName = guideEvent == null ? "" :  guideEvent.getName() + ", ";
        return eventName;

    }
    /**
     * Same lookup as getEventName, against the POI table.
     */
    private String getPoiTitle(Note note) {
        final GuidePoi guidePoi = guidePoiDao.load(Long.valueOf(note.getId()));
        final String poiName = guidePoi == null ? "" : guidePoi.getName() + ", ";
        return poiName;
    }

    @Override
    public String getContent() {
        // An empty note list yields ""; each note ends with three newlines, leaving two blank
        // lines before the next header.
        StringBuilder sb = new StringBuilder();

        for (Note note : notes) {
            appendNoteHeader(note, sb);

            sb.append(note.getContent());
            sb.append("\n\n\n");
        }
        return sb.toString();
    }

    @Override
    public String getShareMessage() {
        return message;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // An empty list gives an empty guide id instead of failing on get(0).
        final String guideId = notes.isEmpty() ? "" : String.valueOf(notes.get(0).getGuideId());
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", guideId)
                .addProperty("content_type", "Notes")
                .addProperty("content_id", "")
                .build();
    }

    @Override
    public long getGuideOwnerId() {
        return 0;
    }
}
