/*
 * Stores Space rows through a greenDAO session opened from GuidebookDatabase, and looks each space
 * up by its uid column rather than by its primary key. addSpace keeps at most one row per uid, so
 * getSpace can use a unique query.
 */
package com.sydato.persistence.spaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DaoSpaceDbPersister implements SpaceDbPersister {
    private SpaceDao dao;
    public DaoSpaceDbPersister(Context context) {
        this.dao = new GuidebookDatabase(context).newAppSession().getSpaceDao();
    }

    private WhereCondition whereUidEq(String uid) {
        return SpaceDao.Properties.Uid.eq((Object) uid);
    }

    /**
     * Deletes every row with this uid first, so that no row sharing the uid under another key
     * stays beside the new one after insertOrReplace.
     */
    @Override
    public void addSpace(@NonNull Space space) {
        QueryBuilder<Space> query = dao.queryBuilder();
        query.where(whereUidEq(space.getUid()));

        for (Space s : query.list()) {
            dao.delete(s);
        }

        dao.insertOrReplace(space);
    }

    @Override
    public void deleteSpace(String spaceUid) {
        // Checks first because getSpace returns null when nothing matches, and delete needs an
        // entity.
        if (spaceExists(spaceUid)) {
            dao.delete(getSpace(spaceUid));
        }
    }

    @Override
    public @Nullable Space getSpace(String spaceUid) {
        QueryBuilder<Space> query = dao.queryBuilder();
        query.where(whereUidEq(spaceUid));

        // greenDAO's unique() gives null when no row matches.
        return query.unique();
    }

    @Override
    public List<Space> getSpaces() {
        return dao.loadAll();
    }

    @Override
    public boolean spaceExists(String spaceUid) {
        QueryBuilder<Space> query = dao.queryBuilder();
        query.where(whereUidEq(spaceUid));
        return query.count() > 0;
    }
}
