package com.sydato.persistence;

import android.content.Context;

public class TodoListGetter {

    private final DaoSession daoSession;

    private final String guideId;

    public TodoListGetter(Context context, String guideId) {
        // Opens its own database and session for each getter.
        GuidebookDatabase database = new GuidebookDatabase(context);
        this.daoSession = database.newAppSession();
        this.guideId = guideId;
    }

    public TodoListGetter(Context context, DaoSession daoSession, int guideId) {
        this.daoSession = daoSession;
        // The numeric guide id is used as the string key, for example 42 becomes "42".
        this.guideId = String.valueOf(guideId);
    }

    public TodoList get() {
        // Returns null when no list has this guide id.
        TodoList todoList = daoSession.getTodoListDao().load(guideId);
        return todoList != null ? todoList : null;
    }

}
