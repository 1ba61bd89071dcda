package com.sydato.persistence;

import android.content.Context;

import com.sydato.sync.SystemTimestampProvider;

import org.greenrobot.greendao.j.i_2;
import org.greenrobot.greendao.j.k_2;

public class NotesHelper {

    private NoteDao dao;

    public NotesHelper(Context context) {
        dao = new GuidebookDatabase(context).newAppSession().getNoteDao();
    }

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
        Note dbNote = dao.load(note.getRowId());
        if (dbNote != null) {
            dao.delete(note);
        }
    }

    public Note getNote(int type, String id) {
        i_2<Note> query =  dao.queryBuilder();
        query.a(NoteDao.Properties.Type.a(Integer.valueOf(type)), new k_2[0]);
        query.a(NoteDao.Properties.Id.a((Object) id), new k_2[0]);
        return query.a().e();
    }

    public void update(Note note) {
        note.setEdited(new SystemTimestampProvider().getTimestamp());
        dao.insertOrReplace(note);
    }
}
