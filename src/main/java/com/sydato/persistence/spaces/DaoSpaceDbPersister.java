package com.sydato.persistence.spaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;

import java.util.List;

import org.greenrobot.greendao.j.i_2;
import org.greenrobot.greendao.j.k_2;

public class DaoSpaceDbPersister implements SpaceDbPersister {
    private SpaceDao dao;
    public DaoSpaceDbPersister(Context context) {
        this.dao = new GuidebookDatabase(context).newAppSession().getSpaceDao();
    }

    private k_2 whereUidEq(String uid) {
        return SpaceDao.Properties.Uid.a((Object) uid);
    }

    @Override
    public void addSpace(@NonNull Space space) {
        i_2<Space> query = dao.queryBuilder();
        query.a(whereUidEq(space.getUid()));

        for (Space s : query.e()) {
            dao.delete(s);
        }

        dao.insertOrReplace(space);
    }

    @Override
    public void deleteSpace(String spaceUid) {
        if (spaceExists(spaceUid)) {
            dao.delete(getSpace(spaceUid));
        }
    }

    @Override
    public @Nullable Space getSpace(String spaceUid) {
        i_2<Space> query = dao.queryBuilder();
        query.a(whereUidEq(spaceUid));

        return query.g();
    }

    @Override
    public List<Space> getSpaces() {
        return dao.loadAll();
    }

    @Override
    public boolean spaceExists(String spaceUid) {
        i_2<Space> query = dao.queryBuilder();
        query.a(whereUidEq(spaceUid));
        return query.c() > 0;
    }
}
