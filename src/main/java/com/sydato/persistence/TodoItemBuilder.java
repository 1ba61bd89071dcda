/*
 * Assembles a new to-do item from optional fields set through chained setters, fills in the values
 * left unset, and writes it as three rows that share one id: rank, content and the item itself.
 * build needs a to-do list and a DaoSession, and it stamps that list with the same edited and
 * received values as the new rows before updating it. Values derived inside build, such as the id,
 * rank and version, are stored back in the builder's fields and kept there afterwards.
 */
package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.migration.UUIDGenerator;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.sync.SystemTimestampProvider;

public class TodoItemBuilder {
    private String id;
    private TodoList todoList;
    private Boolean completed;
    private String title;
    private Integer rank;
    private String attachmentName;
    private String attachmentUrl;
    private Long received;
    private Long edited;
    private Boolean hidden;

    public TodoItemBuilder() {

    }

    public TodoItem build(Context context, DaoSession daoSession) {

        // A list is required because both the rank fallback and the item's list id read from it.
        if (todoList == null) {
            throw new RuntimeException("TodoList is null");
        }

        if (id == null) {
            id = new UUIDGenerator().getRandom();
        }

        if (edited == null) {
            edited = new SystemTimestampProvider().getTimestamp();
        }

        // A missing or negative rank puts the item after the list's highest rank, so with a
        // current maximum of 4 the new item gets rank 5.
        if(rank == null || rank < 0) {
            rank = TodoUtil.getMaxRank(todoList) + 1;
        }

        if(received == null) {
            received = TodoUtil.getNextVersion(context);
        }

        // The version is bumped even when received was set explicitly, so setReceived(41) and a
        // next version of 41 both end up storing 42.
        received = received + 1;

        TodoItemRank newTodoItemRank = new TodoItemRank();
        newTodoItemRank.setId(id);
        newTodoItemRank.setEdited(edited);
        newTodoItemRank.setRank(rank);
        newTodoItemRank.setReceived(received);

        TodoItemContent newTodoItemContent = new TodoItemContent();
        newTodoItemContent.setId(id);
        newTodoItemContent.setCompleted(completed == null ? false : completed);
        newTodoItemContent.setTitle(title);
        newTodoItemContent.setAttachmentName(attachmentName);
        newTodoItemContent.setAttachmentUrl(attachmentUrl);
        newTodoItemContent.setEdited(edited);
        newTodoItemContent.setReceived(received);

        TodoItem newTodoItem = new TodoItem();
        newTodoItem.setId(id);
        newTodoItem.setHidden(hidden != null ? hidden : false);
        newTodoItem.setEdited(edited);
        // setTodoItemContent and setTodoItemRank each overwrite the item's id with the related
        // entity's id, so all three rows end up with the id assigned above.
        newTodoItem.setTodoItemContent(newTodoItemContent);
        newTodoItem.setTodoItemRank(newTodoItemRank);
        newTodoItem.setTodoListId(todoList.getId());
        newTodoItem.setReceived(received);

        // insertOrReplace means a builder reused with the same id replaces the existing rows
        // instead of failing.
        daoSession.getTodoItemRankDao().insertOrReplace(newTodoItemRank);
        daoSession.getTodoItemContentDao().insertOrReplace(newTodoItemContent);
        daoSession.getTodoItemDao().insertOrReplace(newTodoItem);

        todoList.setEdited(edited);
        todoList.setReceived(received);
        todoList.update();

        return newTodoItem;
    }

    public TodoItemBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public TodoItemBuilder setTodoList(TodoList todoList) {
        this.todoList = todoList;
        return this;
    }

    public TodoItemBuilder setCompleted(boolean completed) {
        this.completed = completed;
        return this;
    }

    public TodoItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TodoItemBuilder setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public TodoItemBuilder setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
        return this;
    }

    public TodoItemBuilder setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
        return this;
    }

    /**
     * Unlike the other setters this one returns nothing, so it cannot be chained.
     */
    public void setReceived(Long received) {
        this.received = received;
    }

    public TodoItemBuilder setEdited(long edited) {
        this.edited = edited;
        return this;
    }

    public TodoItemBuilder setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }
}
