package com.sydato.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.DaoException;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
/**
 * Entity mapped to table "guide_to_space".
 */
public class GuideToSpaceRelation {

    /**
     * Space uids are stored as one string joined by "|", so spaces a and b are stored as "a|b". A
     * uid that contains "|" would read back as two uids.
     */
    private static final String SEPARATOR = "|";
    /**
     * split takes a regex, where a bare "|" means alternation, so it is escaped.
     */
    private static final String SEPARATOR_REGEX = "\\|";

    private Long id;
    private String productIdentifier;
    private String spaceUids;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GuideToSpaceRelationDao myDao;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public GuideToSpaceRelation() {
    }

    public GuideToSpaceRelation(Long id) {
        this.id = id;
    }

    public GuideToSpaceRelation(Long id, String productIdentifier, String spaceUids) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.spaceUids = spaceUids;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGuideToSpaceRelationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Duplicates are ignored. Adding "c" to "a|b" gives "a|b|c", and adding it to null or "" gives
     * "c".
     */
    public void addSpace(String spaceUid) {
        final List<String> currentSpaces = getSpaces();
        if (currentSpaces.contains(spaceUid)) {
            return;
        }

        if (spaceUids == null || spaceUids.length() == 0) {
            setSpaceUids(spaceUid);
        } else {
            setSpaceUids(getSpaceUids() + SEPARATOR + spaceUid);
        }
    }

    /**
     * Removes every occurrence, then rewrites the string. Removing the last uid leaves "" rather
     * than null.
     */
    public void removeSpace(String spaceUid) {
        final List<String> spaces = getSpaces();
        for (Iterator<String> it = spaces.iterator(); it.hasNext();) {
            String aSpace = it.next();
            if (aSpace.equals(spaceUid)) {
                it.remove();
            }
        }

        setSpaces(spaces);
    }

    public boolean hasSpace(String spaceUid) {
        final List<String> spaces = getSpaces();
        for (String aSpace : spaces) {
            if (aSpace.equals(spaceUid)) {
                return true;
            }
        }

        return false;
    }

    public void addSpace(Space space) {
        addSpace(space.getUid());
    }

    public void removeSpace(Space space) {
        removeSpace(space.getUid());
    }

    public boolean hasSpace(Space space) {
        return hasSpace(space.getUid());
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getSpaceUids() {
        return spaceUids;
    }

    public void setSpaceUids(String spaceUids) {
        this.spaceUids = spaceUids;
    }

    /**
     * For null or empty values this returns an immutable empty list. Otherwise it returns a fresh
     * ArrayList that callers may change without affecting the entity until they call setSpaces.
     */
    public List<String> getSpaces() {
        if (getSpaceUids() == null || getSpaceUids().isEmpty()) {
            return Collections.emptyList();
        }

        String[] uids = getSpaceUids().split(SEPARATOR_REGEX);
        return new ArrayList<>(Arrays.asList(uids));
    }

    /**
     * Inverse of getSpaces: ["a","b"] becomes "a|b", and an empty list becomes "".
     */
    public void setSpaces(List<String> spaces) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < spaces.size(); i++) {
            String space = spaces.get(i);
            buffer.append(space);
            if (i < spaces.size() - 1) {
                buffer.append(SEPARATOR);
            }
        }

        setSpaceUids(buffer.toString());
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }
    
    /**
     * myDao is set only by __setDaoSession with a non-null session, so an entity built with new
     * has to be attached through the DAO first.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
    
    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
