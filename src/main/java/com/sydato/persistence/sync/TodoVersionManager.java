package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDao;

import org.greenrobot.greendao.j.i_2;

public class TodoVersionManager extends SyncableVersionManager {

    public TodoVersionManager() {
        super(Constants.TODO_LIST_RESOURCE);
    }

    @Override
    protected long getLastReceived(Context context) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        DaoSession session = db.newAppSession();
        return getLastSyncedDown(session.getTodoListDao());
    }

    public long getLastSyncedDown(TodoListDao dao) {
        i_2<TodoList> queryBuilder = dao.queryBuilder();
        queryBuilder.b(TodoListDao.Properties.Received);
        queryBuilder.a(1);
        TodoList item = queryBuilder.g();
        return item == null || item.getReceived() == null ? 0 : item.getReceived();
    }
}
