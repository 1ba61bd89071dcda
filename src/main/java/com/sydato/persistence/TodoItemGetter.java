package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.util.TodoUtil;

public class TodoItemGetter {

    // region Fields

    private final TodoList todoList;
    private final String   poiId;

    // endregion

    // region Constructor

    public TodoItemGetter(final Context context,
                          DaoSession daoSession,
                          final int guideId,
                          final String poiId) {
        this(new TodoListGetter(context, daoSession, guideId).get(), poiId);
    }

    public TodoItemGetter(final TodoList todoList, final String poiId) {
        this.todoList = todoList;
        this.poiId = poiId;
    }

    // endregion

    // region Public

    public TodoItem get() {
        if (this.todoList == null) {
            return null;
        }
        // Returns the first match in getActiveTodoItemList order, or null when the list has no
        // active items or none match.
        for (TodoItem todoItem : this.todoList.getActiveTodoItemList()) {
            try {
                String attachmentUrl = todoItem.getTodoItemContent().getAttachmentUrl();
                if (TodoUtil.matchPoiUrl(attachmentUrl, this.todoList.getId(), this.poiId)) {
                    return todoItem;
                }
            } catch (NullPointerException nullPointerException) {
                // Items that fail to resolve their content are skipped.
            }
        }
        return null;
    }

    // endregion

}
