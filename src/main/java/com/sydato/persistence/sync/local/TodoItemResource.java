package com.sydato.persistence.sync.local;

import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;

import java.util.ArrayList;
import java.util.List;

public class TodoItemResource {

    private TodoItem item;
    private TodoItemContent content;
    private TodoItemRank rank;

    /**
     * Builds one resource per item, in input order, and fills rank and content from the item's own
     * getters. An empty list gives an empty result, and a null list throws NullPointerException in
     * the for-each loop.
     */
    public static List<TodoItemResource> makeList(final List<TodoItem> todoItems) {
        final List<TodoItemResource> todoItemResources = new ArrayList<>();

        for (TodoItem todoItem : todoItems) {
            final TodoItemResource todoItemResource = new TodoItemResource();
            todoItemResource.setItem(todoItem);
            todoItemResource.setRank(todoItem.getTodoItemRank());
            todoItemResource.setContent(todoItem.getTodoItemContent());
            todoItemResources.add(todoItemResource);
        }

        return todoItemResources;
    }

    public TodoItemContent getContent() {
        return content;
    }

    public TodoItem getItem() {
        return item;
    }

    public TodoItemRank getRank() {
        return rank;
    }

    public void setContent(final TodoItemContent content) {
        this.content = content;
    }

    public void setItem(final TodoItem item) {
        this.item = item;
    }

    public void setRank(final TodoItemRank rank) {
        this.rank = rank;
    }

}
