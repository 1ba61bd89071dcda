/*
 * Runs background sync for to-do list resources over an edge built by Edges. It keeps the empty
 * default postSyncDown, so downward syncs trigger no extra work. One instance is created lazily
 * and shared; only the first getInstance call's context and session state are used.
 */
package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.sync.syncables.Edge;

import java.util.List;

public class TodoListResourceAsyncEdge extends AsyncEdge<TodoListResource, Edge<List<TodoListResource>>> {

    private static TodoListResourceAsyncEdge ourInstance;

    private TodoListResourceAsyncEdge(Context context, Edge<List<TodoListResource>> edge) {
        super(context, edge);
    }

    public static TodoListResourceAsyncEdge getInstance(Context context, BaseSessionState sessionState) {
        if (ourInstance == null) {
            Edges edges = Edges.get(context, sessionState);
            Edge<List<TodoListResource>> todoListResourceEdge = edges.buildTodoListResourceEdge();
            ourInstance = new TodoListResourceAsyncEdge(context, todoListResourceEdge);
        }
        return ourInstance;
    }
}
