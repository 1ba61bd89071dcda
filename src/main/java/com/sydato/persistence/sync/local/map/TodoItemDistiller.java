package com.sydato.persistence.sync.local.map;

import com.sydato.persistence.TodoItem;
import com.sydato.persistence.sync.local.TodoItemResource;

public class TodoItemDistiller implements Distiller<TodoItemResource, TodoItem> {

    /**
     * A resource without an item yields an empty array and contributes nothing.
     */
    @Override
    public TodoItem[] distill(final TodoItemResource parent) {
        final TodoItem item = parent.getItem();
        if (item == null) {
            return new TodoItem[0];
        }

        return new TodoItem[] { item };
    }

}
