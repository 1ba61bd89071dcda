/*
 * Links POIs to the app's to-do list through a database session opened at construction.
 * getTodoList looks up the guide's list on each call. getAddedIds scans the list's active items
 * for attachment URLs that point at POIs. add creates the list if needed, builds an item and syncs
 * up, and remove hides the matching item. POI ids are read from the URL's "id" value, so the URL
 * add builds must match what getAddedIds checks.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.TodoUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * The guide's to-do list as seen from its points of interest: a POI is added as a to-do item whose
 * attachment links back to it, and removed by hiding that item. Changes sync with the user's account.
 */
public class PoiActionModel {

    private final Context context;
    private final Guide guide;
    /**
     * One session for the model's lifetime, shared by list lookups and item building.
     */
    private final DaoSession daoSession;

    public PoiActionModel(Context context, Guide guide) {
        this.context = context;
        this.guide = guide;
        this.daoSession = new GuidebookDatabase(context).newAppSession();
    }

    private TodoList getTodoList() {
        // Fetched fresh on each call, so a list created by add is seen by later calls. It can be
        // null.
        return new TodoListGetter(context, daoSession, guide.getGuideId()).get();
    }

    /** The ids of the POIs that have an active to-do item. */
    public Set<Long> getAddedIds() {
        Set<Long> addedIds = new HashSet<>();
        TodoList todoList = getTodoList();
        // With no to-do list yet, the set comes back empty rather than null.
        if (todoList == null) {
            return addedIds;
        }
        for (TodoItem todoItem : todoList.getActiveTodoItemList()) {
            String url = todoItem.getTodoItemContent() == null ? null : todoItem.getTodoItemContent().getAttachmentUrl();
            String poiId = url == null ? null : TodoUtil.getValueFromUrl(url, "id");
            // An item counts only if its URL matches the POI URL for this list and id. E.g. a
            // matching URL whose "id" value is 42 adds 42.
            if (poiId != null && TodoUtil.matchPoiUrl(url, todoList.getId(), poiId)) {
                addedIds.add(Long.parseLong(poiId));
            }
        }
        return addedIds;
    }

    public void add(long poiId, String title, String poiName) {
        // Makes sure a list exists before the builder reads it through getTodoList.
        TodoUtil.createTodoListIfNull(context, BaseSessionState.getInstance(), false);
        new TodoItemBuilder()
                .setTodoList(getTodoList())
                .setTitle(title)
                .setAttachmentName(poiName)
                .setAttachmentUrl(TodoUtil.getPoiUrl(guide.getGuideId(), poiId))
                .build(context, daoSession);
        // Pushes the new item to the account right after it is built.
        TodoUtil.syncUp(context, BaseSessionState.getInstance());
    }

    public void remove(long poiId) {
        TodoItemWrapper todoItem = TodoItemWrapper.getTodoItemWrapper(context, BaseSessionState.getInstance(),
                getTodoList(), String.valueOf(poiId));
        if (todoItem != null) {
            // Hiding the item removes it from the active items that getAddedIds scans. If no item
            // is found for the id, nothing happens.
            todoItem.setHidden(true);
        }
    }
}
