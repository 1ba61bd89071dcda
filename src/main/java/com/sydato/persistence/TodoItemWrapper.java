package com.sydato.persistence;

import android.content.Context;
import android.util.Log;

import com.sydato.persistence.util.TodoUtil;
import com.sydato.sync.SystemTimestampProvider;

public class TodoItemWrapper implements Comparable<TodoItemWrapper>{

    private static final String TAG = "TodoItemWrapper";

    private final Context context;
    private final BaseSessionState sessionState;
    private final TodoList todoList;
    private final TodoItem todoItem;

    private TodoItemContent todoItemContent;

    private TodoItemRank todoItemRank;

    public TodoItemWrapper(Context context, BaseSessionState sessionState, TodoList todoList, TodoItem todoItem) {
        this.todoItemContent = null;
        this.todoItemRank = null;

        // The application context is stored in place of the caller's, so a long-lived wrapper does
        // not hold the caller's context.
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
        this.todoList = todoList;
        this.todoItem = todoItem;
    }

    private long getReceived() {
        return TodoUtil.getNextVersion(this.context);
    }

    private long getTimeStamp() {
        return new SystemTimestampProvider().getTimestamp();
    }

    /**
     * Caches the first non-null result; a null result is fetched again on the next call.
     */
    private TodoItemContent getTodoItemContent() {
        if (todoItemContent == null) {
            todoItemContent = this.todoItem.getTodoItemContent();
        }
        return todoItemContent;
    }

    private TodoItemRank getTodoItemRank() {
        if (todoItemRank == null) {
            todoItemRank = this.todoItem.getTodoItemRank();
        }
        return todoItemRank;
    }

    /**
     * Resolves the list by its id and then defers to the list-based factory, so a missing list or
     * POI match yields null.
     */
    public static TodoItemWrapper getTodoItemWrapper(Context context,
                                                     BaseSessionState sessionState,
                                                     String todoListId, String poiId) {
        TodoList todoList = new TodoListGetter(context, todoListId).get();
        return getTodoItemWrapper(context, sessionState, todoList, poiId);
    }

    /**
     * Takes one timestamp and one version and writes both to the content, the item and the list,
     * so all three carry the same values. The item and the list are saved before the content.
     */
    private void updateTodoContent() {

        long timeStamp = getTimeStamp();
        long received = getReceived();

        getTodoItemContent().setEdited(timeStamp);
        getTodoItemContent().setReceived(received);

        updateTodoItem(timeStamp, received);
        getTodoItemContent().update();
    }

    private void updateTodoItem(long timeStamp, long received) {
        this.todoItem.setEdited(timeStamp);
        this.todoList.setEdited(timeStamp);

        this.todoItem.setReceived(received);
        this.todoList.setReceived(received);

        this.todoItem.update();
        this.todoList.update();
    }

    public String getAttachmentName() {
        if (getTodoItemContent() == null) {
            Log.e(TAG, "getTodoItemContent() returned null");
            return null;
        }
        return getTodoItemContent().getAttachmentName();
    }

    public String getAttachmentUrl() {
        if (getTodoItemContent() == null) {
            Log.e(TAG, "getTodoItemContent() returned null");
            return null;
        }
        return getTodoItemContent().getAttachmentUrl();
    }

    /**
     * Derived from the 32-bit String hashCode, so the value lies in int range and two different
     * ids can produce the same result.
     */
    public long getLongId() {
        return this.todoItem.getId().hashCode();
    }

    public String getTitle() {
        if (getTodoItemContent() == null) {
            Log.e(TAG, "getTodoItemContent() returned null");
            return null;
        }
        return getTodoItemContent().getTitle();
    }

    /**
     * A missing content object reads as not completed and logs an error.
     */
    public boolean isCompleted() {
        if (getTodoItemContent() == null) {
            Log.e(TAG, "getTodoItemContent() returned null");
            return false;
        }
        return getTodoItemContent().getCompleted();
    }

    public boolean isHidden() {
        return this.todoItem.getHidden();
    }

    // set completed and optionally sync it to the server
    public void setCompleted(boolean completed, boolean sync) {
        if (getTodoItemContent() == null) {
            Log.e(TAG, "getTodoItemContent() returned null");
            return;
        }
        // The change is saved by updateTodoContent, which also stamps the item and the list; the
        // push to the server happens only when sync is true.
        getTodoItemContent().setCompleted(completed);
        updateTodoContent();
        if (sync) {
            sync();
        }
    }

    public void setHidden(boolean hidden) {
        setHiddenNoSync(hidden);
        sync();
    }

    /**
     * Stamps and saves only the item and the list; the content is left untouched.
     */
    public void setHiddenNoSync(boolean hidden) {
        this.todoItem.setHidden(hidden); // hide/unhide marker

        long timeStamp = getTimeStamp();
        long received = getReceived();

        updateTodoItem(timeStamp, received);
    }

    public void sync() {
        TodoUtil.syncUp(this.context, this.sessionState);
    }

    /**
     * A missing rank object and a rank object whose rank is null are treated alike. Otherwise
     * ranks compare numerically, so items ranked null, 3 and 1 sort as null, 1, 3.
     */
    @Override
    public int compareTo(TodoItemWrapper that) {
        // items without a rank sort before ranked items

        boolean isNullThisRank = this.getTodoItemRank() == null
                || this.getTodoItemRank().getRank() == null;
        boolean isNullThatRank = that.getTodoItemRank() == null
                || that.getTodoItemRank().getRank() == null;

        if (isNullThisRank && isNullThatRank) {
            return 0;
        } else if (isNullThisRank) {
            return -1;
        } else if (isNullThatRank) {
            return 1;
        }
        return this.getTodoItemRank().getRank().compareTo(that.getTodoItemRank().getRank());
    }

    /**
     * Returns null for a null list or when no active item in it matches the POI.
     */
    public static TodoItemWrapper getTodoItemWrapper(Context context, BaseSessionState sessionState,
                                                     TodoList todoList, String poiId) {
        if (todoList == null) {
            return null;
        }
        TodoItem todoItem = new TodoItemGetter(todoList, poiId).get();

        if (todoItem == null) {
            return null;
        }
        return new TodoItemWrapper(context, sessionState, todoList, todoItem);
    }
}
