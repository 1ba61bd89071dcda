/*
 * Reads and writes the GuideToSpaceRelation rows that record which space uids a guide belongs to;
 * a guide is identified by its product identifier. Lookups use greenDAO queries on the product
 * identifier or on the stored space-uid text. A change to a guide's set of spaces posts one
 * GuideToSpaceRelationUpdatedEvent for each affected space uid, so listeners can refresh only
 * those spaces.
 */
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

import org.greenrobot.greendao.query.QueryBuilder;

public class GuideToSpaceRelationWrapper {
    private GuideToSpaceRelationDao dao;

    public GuideToSpaceRelationWrapper(Context context) {
        this.dao = new GuidebookDatabase(context).newAppSession().getGuideToSpaceRelationDao();
    }

    /**
     * Takes a ready DAO, so callers can supply their own session instead of opening the database
     * from a Context.
     */
    public GuideToSpaceRelationWrapper(GuideToSpaceRelationDao dao) {
        this.dao = dao;
    }

    /**
     * When no row exists, the new relation carries only the product identifier and is not saved;
     * pass it to update to persist it.
     */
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
        QueryBuilder<GuideToSpaceRelation> query = dao.queryBuilder();
        query.where(GuideToSpaceRelationDao.Properties.ProductIdentifier.eq((Object) productIdentifier));

        return query.unique();
    }

    public List<GuideToSpaceRelation> getRelationsForSpace(String spaceUid) {
        QueryBuilder<GuideToSpaceRelation> query = dao.queryBuilder();
        // LIKE "%uid%" matches any relation whose stored space text contains the uid as a
        // substring.
        query.where(GuideToSpaceRelationDao.Properties.SpaceUids.like("%" + spaceUid + "%"));

        return query.list();
    }

    /**
     * Does nothing for an unknown guide; otherwise deletes the row and posts one event for each
     * space the guide was in.
     */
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
        // Old spaces are read before insertOrReplace; reading them afterwards would return the new
        // list, and no change would be detected.
        List<String> oldSpaces = getOrCreateRelation(relation.getProductIdentifier()).getSpaces();
        List<String> newSpaces = relation.getSpaces();

        dao.insertOrReplace(relation);

        // Collects the symmetric difference of the old and new spaces. Example: old [a, b] and new
        // [b, c] post events for a and then c; b is unchanged and gets no event.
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

    /**
     * This is an inner, non-static class, so code outside a wrapper instance needs a wrapper to
     * construct it; spaceUid names the space whose guide list changed.
     */
    public class GuideToSpaceRelationUpdatedEvent extends Event {
        public final String spaceUid;

        public GuideToSpaceRelationUpdatedEvent(String uid) {
            this.spaceUid = uid;
        }
    }
}
