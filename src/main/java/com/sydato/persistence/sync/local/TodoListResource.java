package com.sydato.persistence.sync.local;

import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;

import java.util.List;

public class TodoListResource {

    private TodoList list;
    private TodoListDetails details;
    /**
     * May stay null; the item-resource distiller then yields no item resources for this list.
     */
    private List<TodoItemResource> items;

    public TodoListDetails getDetails() {
        return details;
    }

    public List<TodoItemResource> getItems() {
        return items;
    }

    public TodoList getList() {
        return list;
    }

    public void setDetails(final TodoListDetails details) {
        this.details = details;
    }

    public void setItems(final List<TodoItemResource> items) {
        this.items = items;
    }

    public void setList(final TodoList list) {
        this.list = list;
    }

}
