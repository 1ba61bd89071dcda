package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import org.greenrobot.greendao.DaoException;

public class TodoItem implements GreenDaoSyncable, GuideProvider<String> {

    private String id;
    private String todoListId;
    private Boolean hidden;
    private Long edited;
    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TodoItemDao myDao;

    private TodoItemContent todoItemContent;
    /**
     * Key the cached content was loaded for; null means nothing has been loaded yet, so the next
     * get queries the DAO.
     */
    private transient String todoItemContent__resolvedKey;

    private TodoItemRank todoItemRank;
    private transient String todoItemRank__resolvedKey;


    public TodoItem() {
    }

    public TodoItem(String id) {
        this.id = id;
    }

    public TodoItem(String id, String todoListId, Boolean hidden, Long edited, Long received) {
        this.id = id;
        this.todoListId = todoListId;
        this.hidden = hidden;
        this.edited = edited;
        this.received = received;
    }

    /** Attaches this entity to a DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTodoItemDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(String todoListId) {
        this.todoListId = todoListId;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Long getEdited() {
        return edited;
    }

    public void setEdited(Long edited) {
        this.edited = edited;
    }

    public Long getReceived() {
        return received;
    }

    public void setReceived(Long received) {
        this.received = received;
    }

    /** To-one relationship, loaded again whenever the key has changed. */
    public TodoItemContent getTodoItemContent() {
        // Both relations use this item's own id as their key, so changing the id makes the next
        // get load again.
        String __key = this.id;
        if (todoItemContent__resolvedKey == null || todoItemContent__resolvedKey != __key) {
            // Loading needs an attached session; a detached item throws DaoException here, even
            // when its id is null.
            __throwIfDetached();
            TodoItemContentDao targetDao = daoSession.getTodoItemContentDao();
            // The load runs outside the lock; only the two cache fields are set together under it.
            // A null result is cached as well.
            TodoItemContent todoItemContentNew = targetDao.load(__key);
            synchronized (this) {
                todoItemContent = todoItemContentNew;
            	todoItemContent__resolvedKey = __key;
            }
        }
        return todoItemContent;
    }

    public void setTodoItemContent(TodoItemContent todoItemContent) {
        synchronized (this) {
            this.todoItemContent = todoItemContent;
            // Setting the relation rewrites this item's id to the content's id, and null clears
            // it. The rank relation also loads by this id.
            id = todoItemContent == null ? null : todoItemContent.getId();
            todoItemContent__resolvedKey = id;
        }
    }

    /** To-one relationship, loaded again whenever the key has changed. */
    public TodoItemRank getTodoItemRank() {
        String __key = this.id;
        if (todoItemRank__resolvedKey == null || todoItemRank__resolvedKey != __key) {
            __throwIfDetached();
            TodoItemRankDao targetDao = daoSession.getTodoItemRankDao();
            TodoItemRank todoItemRankNew = targetDao.load(__key);
            synchronized (this) {
                todoItemRank = todoItemRankNew;
            	todoItemRank__resolvedKey = __key;
            }
        }
        return todoItemRank;
    }

    public void setTodoItemRank(TodoItemRank todoItemRank) {
        synchronized (this) {
            this.todoItemRank = todoItemRank;
            // As with content, this rewrites the item's own id to the rank's id, or clears it on
            // null.
            id = todoItemRank == null ? null : todoItemRank.getId();
            todoItemRank__resolvedKey = id;
        }
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Guard for operations that need myDao, which only __setDaoSession with a non-null session
     * sets.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
