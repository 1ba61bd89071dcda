/*
 * Pulls the content out of an item resource for the content store. A null content yields an empty
 * array, so that store receives nothing for this item.
 */
package com.sydato.persistence.sync.local.map;

import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.sync.local.TodoItemResource;

public class TodoItemContentDistiller implements Distiller<TodoItemResource, TodoItemContent> {

    @Override
    public TodoItemContent[] distill(final TodoItemResource parent) {
        final TodoItemContent todoItemContent = parent.getContent();
        if (todoItemContent == null) {
            return new TodoItemContent[0];
        }

        return new TodoItemContent[] { todoItemContent };
    }

}
