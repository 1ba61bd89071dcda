package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import org.greenrobot.greendao.DaoException;

/**
 * Todo List Details
 */
public class TodoListDetails implements GreenDaoSyncable, GuideProvider<String> {

    private String id;

    private String title;

    private Long edited;

    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TodoListDetailsDao myDao;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    @Override
    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    /**
     * Used when an entity is created empty and its fields are then set through readEntity or the
     * setters.
     */
    public TodoListDetails() {
    }

    public TodoListDetails(String id, String title, Long edited, Long received) {
        this.id = id;
        this.title = title;
        this.edited = edited;
        this.received = received;
    }

    public TodoListDetails(String id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing the session also clears myDao, which leaves the entity detached.
        myDao = daoSession != null ? daoSession.getTodoListDetailsDao() : null;
    }

    /**
     * Convenient call for the DAO's delete.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for the DAO's refresh.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Convenient call for the DAO's update.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    private void __throwIfDetached() {
        // delete, refresh and update all require the entity to have been attached through its DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
