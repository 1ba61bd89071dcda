package com.sydato.persistence.sync.local.map;

import com.sydato.persistence.TodoList;
import com.sydato.persistence.sync.local.TodoListResource;

public class TodoListDistiller implements Distiller<TodoListResource, TodoList> {

    /**
     * Always returns one element, even when the list is null.
     */
    @Override
    public TodoList[] distill(final TodoListResource parent) {
        return new TodoList[] { parent.getList() };
    }

}
