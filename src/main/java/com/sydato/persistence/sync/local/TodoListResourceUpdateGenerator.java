/*
 * Builds an update from to-do lists received after the given value. Each list carries its details
 * and only those of its items that were also received after that value. The update is tagged with
 * the last synced-down version read through the list DAO. Lists come from one query, and items
 * come from a separate query for each list.
 */
package com.sydato.persistence.sync.local;

import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemDao;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDao;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.sync.TodoVersionManager;
import com.sydato.sync.syncables.Update;
import com.sydato.sync.syncables.UpdateGenerator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class TodoListResourceUpdateGenerator implements UpdateGenerator<List<TodoListResource>> {

    private final TodoListDao listDao;
    private final TodoItemDao itemDao;

    public TodoListResourceUpdateGenerator(
            final TodoListDao listDao,
            final TodoItemDao itemDao) {
        this.listDao = listDao;
        this.itemDao = itemDao;
    }

    @Override
    public Update<List<TodoListResource>> generate(final long received) {
        final TodoVersionManager versionManager = new TodoVersionManager();
        final long lastSyncedVersion = versionManager.getLastSyncedDown(listDao);

        final QueryBuilder<TodoList> listQueryBuilder = this.listDao.queryBuilder();
        // The comparison is strict, so a row whose Received equals the argument is left out.
        listQueryBuilder.where(TodoListDao.Properties.Received.gt(received), new WhereCondition[0]);
        final List<TodoList> lists = listQueryBuilder.list();

        final List<TodoListResource> resources = new ArrayList<>();
        for (TodoList list : lists) {
            final TodoListDetails details = list.getTodoListDetails();

            final QueryBuilder<TodoItem> todoListItemQueryBuilder = this.itemDao.queryBuilder();
            // greenDAO joins the two conditions with AND, so a matching list may still get an
            // empty item list when none of its items are newer.
            todoListItemQueryBuilder.where(TodoItemDao.Properties.Received.gt(received), TodoItemDao.Properties.TodoListId.eq(list.getId()));
            final List<TodoItem> todoItems = todoListItemQueryBuilder.list();
            final List<TodoItemResource> todoItemResources = TodoItemResource.makeList(todoItems);

            final TodoListResource todoListResource = new TodoListResource();
            todoListResource.setList(list);
            todoListResource.setDetails(details);
            todoListResource.setItems(todoItemResources);
            resources.add(todoListResource);
        }

        // If no lists match, the update still goes out, with an empty list and the version read
        // earlier.
        return new Update<>(resources, lastSyncedVersion);
    }

}
