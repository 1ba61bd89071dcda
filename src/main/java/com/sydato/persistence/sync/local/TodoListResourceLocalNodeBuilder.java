package com.sydato.persistence.sync.local;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.DaoMaster;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemContentDao;
import com.sydato.persistence.TodoItemDao;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.TodoItemRankDao;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDao;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.TodoListDetailsDao;
import com.sydato.persistence.sync.GreenDaoDataStoreBuilder;
import com.sydato.persistence.sync.local.map.MapDataStore;
import com.sydato.persistence.sync.local.map.TodoItemContentDistiller;
import com.sydato.persistence.sync.local.map.TodoItemDistiller;
import com.sydato.persistence.sync.local.map.TodoItemRankDistiller;
import com.sydato.persistence.sync.local.map.TodoItemResourceDistiller;
import com.sydato.persistence.sync.local.map.TodoListDetailsDistiller;
import com.sydato.persistence.sync.local.map.TodoListDistiller;
import com.sydato.sync.messaging.MessageManager;
import com.sydato.sync.syncables.DataStore;
import com.sydato.sync.syncables.Node;

import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class TodoListResourceLocalNodeBuilder {

    /**
     * These builders are static, so every instance and every build() call shares them. Each call
     * sets dao, key and message manager on them again before building.
     */
    private static final GreenDaoDataStoreBuilder<TodoList, String> LIST_DATA_STORE_BUILDER =
            new GreenDaoDataStoreBuilder<>();
    private static final GreenDaoDataStoreBuilder<TodoListDetails, String> DETAILS_DATA_STORE_BUILDER =
            new GreenDaoDataStoreBuilder<>();
    private static final GreenDaoDataStoreBuilder<TodoItem, String> ITEM_DATA_STORE_BUILDER =
            new GreenDaoDataStoreBuilder<>();
    private static final GreenDaoDataStoreBuilder<TodoItemContent, String> ITEM_CONTENT_DATA_STORE_BUILDER =
            new GreenDaoDataStoreBuilder<>();
    private static final GreenDaoDataStoreBuilder<TodoItemRank, String> ITEM_RANK_DATA_STORE_BUILDER =
            new GreenDaoDataStoreBuilder<>();

    private SQLiteDatabase db;
    private SharedPreferences sharedPreferences;
    private MessageManager messageManager;

    /**
     * Returns a Node that pairs the outer map store, which receives incoming list resources, with
     * an update generator that reads changed rows back out.
     */
    public Node<List<TodoListResource>> build() {
        // The checks run before any session is opened, so a missing dependency fails without
        // touching the database.
        if (db == null) {
            throw new IllegalStateException("Missing database.");
        }
        if (messageManager == null) {
            throw new IllegalStateException("Missing message manager");
        }
        if (sharedPreferences == null) {
            throw new IllegalStateException("Missing shared preferences.");
        }

        // With IdentityScopeType.None greenDAO keeps no identity cache, so every load builds fresh
        // entity objects rather than reusing ones already held by this session.
        final DaoSession daoSession = new DaoMaster(db).newSession(IdentityScopeType.None);
        final TodoListDao todoListDao = daoSession.getTodoListDao();
        final TodoListDetailsDao todoListDetailsDao = daoSession.getTodoListDetailsDao();
        final TodoItemDao todoItemDao = daoSession.getTodoItemDao();
        final TodoItemContentDao todoItemContentDao = daoSession.getTodoItemContentDao();
        final TodoItemRankDao todoItemRankDao = daoSession.getTodoItemRankDao();

        // Each entity table gets its own store, tagged with a distinct key string and sharing the
        // one message manager.
        final DataStore itemDataStore = ITEM_DATA_STORE_BUILDER
                .setDao(todoItemDao)
                .setKey("ITEM")
                .setMessageManager(messageManager)
                .build();
        final DataStore itemContentDataStore = ITEM_CONTENT_DATA_STORE_BUILDER
                .setDao(todoItemContentDao)
                .setKey("CONTENT")
                .setMessageManager(messageManager)
                .build();
        final DataStore itemRankDataStore = ITEM_RANK_DATA_STORE_BUILDER
                .setDao(todoItemRankDao)
                .setKey("RANK")
                .setMessageManager(messageManager)
                .build();
        final DataStore listDataStore = LIST_DATA_STORE_BUILDER
                .setDao(todoListDao)
                .setKey("LIST")
                .setMessageManager(messageManager)
                .build();
        final DataStore detailsDataStore = DETAILS_DATA_STORE_BUILDER
                .setDao(todoListDetailsDao)
                .setKey("DETAILS")
                .setMessageManager(messageManager)
                .build();

        final MapDataStore<TodoItemResource> itemResourceMapDataStore = new MapDataStore<>();
        itemResourceMapDataStore.put(itemDataStore, new TodoItemDistiller());
        itemResourceMapDataStore.put(itemContentDataStore, new TodoItemContentDistiller());
        itemResourceMapDataStore.put(itemRankDataStore, new TodoItemRankDistiller());

        // In the outer map, a list resource yields its list, its details and all its item
        // resources, and the item resources go on to the inner map store. Child stores are updated
        // in HashMap iteration order, so no order between tables is guaranteed.
        final MapDataStore<TodoListResource> listResourceMapDataStore = new MapDataStore<>();
        listResourceMapDataStore.put(listDataStore, new TodoListDistiller());
        listResourceMapDataStore.put(detailsDataStore, new TodoListDetailsDistiller());
        listResourceMapDataStore.put(itemResourceMapDataStore, new TodoItemResourceDistiller());

        // Uses the list and item DAOs from the same session as the stores above.
        final TodoListResourceUpdateGenerator todoListResourceUpdateGenerator = new
                TodoListResourceUpdateGenerator(todoListDao, todoItemDao);

        return new Node<>(listResourceMapDataStore, todoListResourceUpdateGenerator);
    }

    public TodoListResourceLocalNodeBuilder setDb(final SQLiteDatabase db) {
        this.db = db;
        return this;
    }

    public TodoListResourceLocalNodeBuilder setMessageManager(final MessageManager messageManager) {
        this.messageManager = messageManager;
        return this;
    }

    public TodoListResourceLocalNodeBuilder setSharedPreferences(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        return this;
    }

}
