/*
 * Pulls the rank out of an item resource for the rank store. A resource without a rank contributes
 * an empty array and therefore no entry.
 */
package com.sydato.persistence.sync.local.map;

import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.sync.local.TodoItemResource;

public class TodoItemRankDistiller implements Distiller<TodoItemResource, TodoItemRank> {

    @Override
    public TodoItemRank[] distill(final TodoItemResource parent) {
        final TodoItemRank todoItemRank = parent.getRank();
        if (todoItemRank == null) {
            return new TodoItemRank[0];
        }

        return new TodoItemRank[] { parent.getRank() };
    }

}
