package com.sydato.persistence.spaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuideToSpaceRelationDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.util.eventbus.Event;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.j.i_2;

public class GuideToSpaceRelationWrapper {
    private GuideToSpaceRelationDao dao;

    public GuideToSpaceRelationWrapper(Context context) {
        this.dao = new GuidebookDatabase(context).newAppSession().getGuideToSpaceRelationDao();
    }

    public GuideToSpaceRelationWrapper(GuideToSpaceRelationDao dao) {
        this.dao = dao;
    }

    @NonNull
    public GuideToSpaceRelation getOrCreateRelation(String productIdentifier) {
        GuideToSpaceRelation relation = getRelation(productIdentifier);

        if (relation == null) {
            relation = new GuideToSpaceRelation();
            relation.setProductIdentifier(productIdentifier);
        }

        return relation;
    }
    
    @Nullable
    public GuideToSpaceRelation getRelation(String productIdentifier) {
        i_2<GuideToSpaceRelation> query = dao.queryBuilder();
        query.a(GuideToSpaceRelationDao.Properties.ProductIdentifier.a((Object) productIdentifier));

        return query.g();
    }

    public List<GuideToSpaceRelation> getRelationsForSpace(String spaceUid) {
        i_2<GuideToSpaceRelation> query = dao.queryBuilder();
        query.a(GuideToSpaceRelationDao.Properties.SpaceUids.a("%" + spaceUid + "%"));

        return query.e();
    }

    public void removeGuide(String productIdentifier) {
        GuideToSpaceRelation relation = getRelation(productIdentifier);
        if (relation == null) return;

        dao.delete(relation);

        for (String spaceUid : relation.getSpaces()) {
            new GuideToSpaceRelationUpdatedEvent(spaceUid).post();
        }
    }

    /**
     * Update the GuideToSpaceRelation table with the provided value
     */
    public void update(GuideToSpaceRelation relation) {
        List<String> oldSpaces = getOrCreateRelation(relation.getProductIdentifier()).getSpaces();
        List<String> newSpaces = relation.getSpaces();

        dao.insertOrReplace(relation);

        List<String> updatedSpaceUids = new ArrayList<>();

        for (String uid : oldSpaces) {
            if (!newSpaces.contains(uid)) {
                updatedSpaceUids.add(uid);
            }
        }

        for (String uid : newSpaces) {
            if (!oldSpaces.contains(uid)) {
                updatedSpaceUids.add(uid);
            }
        }

        for (String uid : updatedSpaceUids) {
            new GuideToSpaceRelationUpdatedEvent(uid).post();
        }
    }

    public class GuideToSpaceRelationUpdatedEvent extends Event {
        public final String spaceUid;

        public GuideToSpaceRelationUpdatedEvent(String uid) {
            this.spaceUid = uid;
        }
    }
}
