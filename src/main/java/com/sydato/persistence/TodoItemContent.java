package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "todo_item_content".
 */
public class TodoItemContent implements GreenDaoSyncable, GuideProvider<String> {

    private String id;
    private String title;
    /**
     * Nullable: null is stored as NULL and read back as null, which is distinct from false.
     */
    private Boolean completed;
    private String attachmentName;
    private String attachmentUrl;
    /**
     * The builder writes the same edited and received values here as on the item and rank rows.
     */
    private Long edited;
    private Long received;

    /** Used for active entity operations. */
    private transient TodoItemContentDao myDao;

    /**
     * Set together with myDao by __setDaoSession; both are null while detached.
     */
    private transient DaoSession daoSession;


    public TodoItemContent() {
    }

    public TodoItemContent(String id) {
        this.id = id;
    }

    public TodoItemContent(String id, String title, Boolean completed, String attachmentName, String attachmentUrl, Long edited, Long received) {
        this.id = id;
        this.title = title;
        this.completed = completed;
        this.attachmentName = attachmentName;
        this.attachmentUrl = attachmentUrl;
        this.edited = edited;
        this.received = received;
    }

    /** Attaches this entity to a DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTodoItemContentDao() : null;
    }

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

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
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
     * Every active operation goes through this guard, so a detached entity throws DaoException
     * instead of reaching a null DAO.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
