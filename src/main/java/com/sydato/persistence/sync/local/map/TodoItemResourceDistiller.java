/*
 * Expands a list resource into its item resources, in list order, for the inner item map store. A
 * null item list is treated as empty and gives a zero-length array.
 */
package com.sydato.persistence.sync.local.map;

import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;

import java.util.List;

public class TodoItemResourceDistiller implements Distiller<TodoListResource, TodoItemResource> {

    @Override
    public TodoItemResource[] distill(final TodoListResource parent) {
        final List<TodoItemResource> todoItemResources = parent.getItems();
        if (todoItemResources == null) {
            return new TodoItemResource[0];
        }

        return todoItemResources.toArray(new TodoItemResource[todoItemResources.size()]);
    }

}
