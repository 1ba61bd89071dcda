/*
 * Note editor whose title is the name of the session or point of interest the note belongs to,
 * looked up in the guide's database by the note id.
 */
package com.sydato.android.app.activity;

import android.content.Context;

import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuidePoi;

/**
 * Edits the note on a session (type 1) or a point of interest (type 2), titled by its name.
 */
public class EditDetailsNoteActivity extends EditNoteActivity {

    public static void start(Context context, int type, String id, int guideId) {
        context.startActivity(makeIntent(context, EditDetailsNoteActivity.class, type, id, guideId));
    }

    @Override
    protected String getNoteTitle() {
        // For these types the note id must be numeric, because it is parsed as a long. A missing
        // type extra reads as 0 and falls through to the default title.
        long id = Long.parseLong(getNoteId());
        int type = getIntent().getIntExtra(KEY_NOTE_TYPE, 0);
        if (type == 1) {
            GuideEvent event = Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao().load(id);
            if (event != null) {
                return event.getName();
            }
        } else if (type == 2) {
            GuidePoi poi = Persistence.GUIDE_SESSION.get(guideId).getGuidePoiDao().load(id);
            if (poi != null) {
                return poi.getName();
            }
        }
        return super.getNoteTitle();
    }
}
