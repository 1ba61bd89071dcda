package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class TodoVersionManager extends SyncableVersionManager {

    public TodoVersionManager() {
        super(Constants.TODO_LIST_RESOURCE);
    }

    @Override
    protected long getLastReceived(Context context) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession session = db.newAppSession();
        // A new database and session are opened on each call rather than reused.
        return getLastSyncedDown(session.getTodoListDao());
    }

    public long getLastSyncedDown(TodoListDao dao) {
        QueryBuilder<TodoList> queryBuilder = dao.queryBuilder();
        queryBuilder.orderDesc(TodoListDao.Properties.Received);
        queryBuilder.limit(1);
        TodoList item = queryBuilder.unique();
        return item == null || item.getReceived() == null ? 0 : item.getReceived();
    }
}
