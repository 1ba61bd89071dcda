/*
 * Creates, finds, saves and deletes notes through its own NoteDao, which comes from a new database
 * session opened when the helper is built. Saving stamps the current time on the note.
 */
package com.sydato.persistence;

import android.content.Context;

import com.sydato.sync.SystemTimestampProvider;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class NotesHelper {

    private NoteDao dao;

    public NotesHelper(Context context) {
        dao = new GuidebookDatabase(context).newAppSession().getNoteDao();
    }

    /**
     * Builds an unsaved note with no rowId and empty content. It is written to the table only when
     * passed to update.
     */
    public Note createNote(int type, String id, int guideId) {
        Note newNote = new Note();
        newNote.setType(type);
        newNote.setId(id);
        newNote.setGuideId(guideId);
        newNote.setEdited(new SystemTimestampProvider().getTimestamp());
        newNote.setContent("");
        return newNote;
    }

    public void delete(Note note) {
        // The delete runs only if a row with the note's rowId is still stored.
        Note dbNote = dao.load(note.getRowId());
        if (dbNote != null) {
            dao.delete(note);
        }
    }

    public Note getNote(int type, String id) {
        QueryBuilder<Note> query =  dao.queryBuilder();
        query.where(NoteDao.Properties.Type.eq(Integer.valueOf(type)), new WhereCondition[0]);
        query.where(NoteDao.Properties.Id.eq((Object) id), new WhereCondition[0]);
        // unique gives null when no note has both this type and this id.
        return query.build().unique();
    }

    public void update(Note note) {
        note.setEdited(new SystemTimestampProvider().getTimestamp());
        // A note without a rowId is inserted as a new row; one with a rowId replaces the row
        // holding that rowId.
        dao.insertOrReplace(note);
    }
}
