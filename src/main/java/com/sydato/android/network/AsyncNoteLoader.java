/*
 * Loads one guide's notes in the background by filtering on guide id through greenDAO's query
 * builder, then hands them to AsyncListLoader's listener.
 */
package com.sydato.android.network;

import com.sydato.persistence.DaoSession;
import com.sydato.persistence.Note;
import com.sydato.persistence.NoteDao;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AsyncNoteLoader extends AsyncListLoader<Note> {

    private DaoSession daoSession;
    private int guideId;

    public AsyncNoteLoader(Listener<Note> listener, DaoSession daoSession, int guideId) {
        super(listener);
        this.daoSession = daoSession;
        this.guideId = guideId;
    }

    @Override
    protected List<Note> doInBackground(Void... voids) {
        NoteDao noteDao = daoSession.getNoteDao();
        QueryBuilder<Note> queryBuilder = noteDao.queryBuilder();
        queryBuilder.where(NoteDao.Properties.GuideId.eq(guideId));

        List<Note> list = queryBuilder.list();
        // The order comes from Note's compareTo applied in memory, not from the database query.
        Collections.sort(list);
        return list;
    }

}
