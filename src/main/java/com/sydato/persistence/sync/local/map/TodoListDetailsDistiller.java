/*
 * Pulls the details out of a list resource for the details store. Null details give an empty
 * array, so nothing is added for that list.
 */
package com.sydato.persistence.sync.local.map;

import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.sync.local.TodoListResource;

public class TodoListDetailsDistiller implements Distiller<TodoListResource, TodoListDetails> {

    @Override
    public TodoListDetails[] distill(final TodoListResource parent) {
        final TodoListDetails todoListDetails = parent.getDetails();
        if (todoListDetails == null) {
            return new TodoListDetails[0];
        }

        return new TodoListDetails[] { todoListDetails };
    }

}
