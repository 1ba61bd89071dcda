package com.sydato.persistence;

import org.greenrobot.greendao.DaoException;

/**
 * Natural order sorts by edited descending, so the newest edit comes first. rowId is the database
 * key, and id is a separate string.
 */
public class Note implements Comparable<Note> {
    private Long rowId;
    private String id;
    private Integer type;
    private String content;
    private Integer guideId;
    private Long edited;

    public Note(Long rowId, String id, Integer type, String content, Integer guideId, Long edited) {
        this.rowId = rowId;
        this.id = id;
        this.type = type;
        this.content = content;
        this.guideId = guideId;
        this.edited = edited;
    }

    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient NoteDao myDao;

    public Note() {
    }

    public Note(Long rowId) {
        this.rowId = rowId;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getGuideId() {
        return this.guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNoteDao() : null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    // Newest edit first
    @Override
    public int compareTo(Note other) {
        // A null other ranks below this note, so nulls sort first in ascending order.
        if (other == null) {
            return 1;
        }

        // Throws NullPointerException if either note has no edited value. Set edited before
        // sorting.
        return other.getEdited().compareTo(getEdited());
    }
}
