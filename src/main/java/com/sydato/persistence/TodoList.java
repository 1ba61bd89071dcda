package com.sydato.persistence;

import com.sydato.greendaosync.GreenDaoSyncable;
import com.sydato.greendaosync.GuideProvider;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Todo List
 */
public class TodoList implements GreenDaoSyncable, GuideProvider<String> {

    private String id;

    private Boolean hidden;

    private Long edited;

    private Long received;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TodoListDao myDao;

    private TodoListDetails todoListDetails;

    private transient String todoListDetails__resolvedKey;

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    private List<TodoItem> todoItemList;

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTodoItemList() {
        todoItemList = null;
    }

    /**
     * Queries the todo items of this list that are not hidden.
     */
    public List<TodoItem> getActiveTodoItemList() {
        QueryBuilder<TodoItem> query = daoSession.getTodoItemDao().queryBuilder();
        // Both conditions must hold. Items whose hidden column is NULL do not match eq(false), so
        // they are left out along with hidden ones.
        query.where(query.and(TodoItemDao.Properties.TodoListId.eq((Object) id),
                TodoItemDao.Properties.Hidden.eq(Boolean.valueOf(false)), new WhereCondition[0]), new WhereCondition[0]);
        return query.list();
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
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

    public TodoListDetails getTodoListDetails() {
        String __key = this.id;
        if (todoListDetails__resolvedKey == null || todoListDetails__resolvedKey != __key) {
            __throwIfDetached();
            TodoListDetailsDao targetDao = daoSession.getTodoListDetailsDao();
            // The result is cached together with its key even when no details row exists and load
            // returns null.
            TodoListDetails todoListDetailsNew = targetDao.load(__key);
            // The field and its key are written together under the lock, so no thread sees a new
            // key paired with old details.
            synchronized (this) {
                todoListDetails = todoListDetailsNew;
            	todoListDetails__resolvedKey = __key;
            }
        }
        return todoListDetails;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setTodoListDetails(TodoListDetails todoListDetails) {
        synchronized (this) {
            this.todoListDetails = todoListDetails;
            // Setting the details also overwrites this list's id with the details' id, and null
            // details clear it; both objects share one key.
            id = todoListDetails == null ? null : todoListDetails.getId();
            todoListDetails__resolvedKey = id;
        }
    }

    public TodoList() {
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TodoItem> getTodoItemList() {
        // The query runs outside the lock. The second null check keeps whichever list was stored
        // first if two threads raced.
        if (todoItemList == null) {
            __throwIfDetached();
            TodoItemDao targetDao = daoSession.getTodoItemDao();
            // Loaded once; later changes to items are not seen until resetTodoItemList is called.
            List<TodoItem> todoItemListNew = targetDao._queryTodoList_TodoItemList(id);
            synchronized (this) {
                if(todoItemList == null) {
                    todoItemList = todoItemListNew;
                }
            }
        }
        return todoItemList;
    }

    public TodoList(String id, Boolean hidden, Long edited, Long received) {
        this.id = id;
        this.hidden = hidden;
        this.edited = edited;
        this.received = received;
    }

    public TodoList(String id) {
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing the session also clears myDao, which marks the entity as detached.
        myDao = daoSession != null ? daoSession.getTodoListDao() : null;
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
        // delete, refresh, update and the lazy getters all depend on this check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
