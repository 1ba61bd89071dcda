/*
 * Assembles sync edges that pair a local store node with a remote API node for each resource type.
 * One lazily created instance holds a greenDAO session, the preferences file for timestamps and
 * three node builders. Each public build method makes a local node and a remote node and passes
 * them to build. build wires two channels, one per direction, each with its own stored timestamp.
 * The async edge singletons call get and then one build method.
 */
package com.sydato.persistence.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoMaster;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.persistence.sync.local.TodoListResourceLocalNodeBuilder;
import com.sydato.persistence.sync.remote.AdHocScheduleItemSyncApi;
import com.sydato.persistence.sync.remote.MyScheduleItemSyncApi;
import com.sydato.persistence.sync.remote.SyncApiNodeBuilder;
import com.sydato.persistence.sync.remote.TodoListResourceSyncApi;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageManager;
import com.sydato.sync.syncables.Channel;
import com.sydato.sync.syncables.Edge;
import com.sydato.sync.syncables.Node;
import com.sydato.sync.syncables.SharedPreferencesTimestampStorage;
import com.sydato.sync.syncables.TimestampStorage;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import retrofit.client.Client;
import retrofit.client.OkClient;

public class Edges {

    /**
     * SyncableVersionManager reads this same file, so both sides must name it for clearing and
     * versioning to see the channel timestamps.
     */
    public static final String PREFERENCE_FILE = "edge_preference";

    /**
     * Cached after the first get; later calls reuse it whatever context or session state they
     * pass.
     */
    private static Edges edges;

    private final SharedPreferences sharedPreferences;
    private final DaoSession session;
    private final SyncApiNodeBuilder apiNodeBuilder;
    private final GreenDaoNodeBuilder greenDaoNodeBuilder;
    private final TodoListResourceLocalNodeBuilder todoListResourceEdgeBuilder;

    public Edges(
        Context context,
        BaseSessionState sessionState,
        String server,
        Client client,
        SQLiteDatabase db,
        SharedPreferences sharedPreferences,
        MessageManager messageManager) {
        DaoMaster master = new DaoMaster(db);
        // IdentityScopeType.None makes every load build a fresh entity instead of returning a
        // cached instance.
        this.session = master.newSession(IdentityScopeType.None);
        this.sharedPreferences = sharedPreferences;

        // Only the to-do resource uses this builder; the two schedule item types use
        // greenDaoNodeBuilder.
        this.todoListResourceEdgeBuilder = new TodoListResourceLocalNodeBuilder()
            .setSharedPreferences(sharedPreferences)
            .setDb(db)
            .setMessageManager(messageManager);

        // One remote builder serves all three resource types; each build call supplies the entity
        // class and the API interface.
        this.apiNodeBuilder = new SyncApiNodeBuilder()
            .setClient(client)
            .setGson(RetrofitProvider.getGson())
            .setSharedPreferences(sharedPreferences)
            .setServer(server)
            .setContext(context)
            .setSessionState(sessionState);

        // The package's subclass is used so its data stores match incoming items to stored rows
        // through GuidItemMatcher.
        this.greenDaoNodeBuilder = new GreenDaoNodeBuilder().setMessageManager(messageManager);
    }

    public static Edges get(Context context, BaseSessionState sessionState) {
        if (edges == null) {
            String server = Settings.getAPIHost(context);
            OkHttpClient okHttpClient = new OkHttpClient();
            Client client = new OkClient(okHttpClient);
            SQLiteDatabase db = new GuidebookDatabase(context).getDatabase();
            // Mode 0 is MODE_PRIVATE.
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE, 0);
            MessageManager messageManager = new BroadcastMessageManager(context);
            edges = new Edges(
                context,
                sessionState,
                server,
                client,
                db,
                preferences,
                messageManager);
        }

        return edges;
    }

    public <T> Edge<List<T>> build(
        Node<List<T>> left,
        Node<List<T>> right,
        String resourceType) {
        // Keys are down: or up: plus the type, for example down:MY_SCHEDULE_ITEM;
        // SyncableVersionManager builds the same strings, so renaming one side breaks clearing and
        // versioning.
        String downName = "down:" + resourceType;
        TimestampStorage down = new SharedPreferencesTimestampStorage(downName, sharedPreferences);
        String upName = "up:" + resourceType;
        TimestampStorage up = new SharedPreferencesTimestampStorage(upName, sharedPreferences);
        // The down channel takes the right node first and the up channel takes the left node
        // first, and each gets its own timestamp storage.
        Channel<List<T>> downChannel = new Channel<>(right, left, down);
        Channel<List<T>> upChannel = new Channel<>(left, right, up);
        // The down channel is passed to Edge before the up channel.
        return new Edge<>(downChannel, upChannel);
    }

    /**
     * The local node is given the Received property, the same column
     * AdHocScheduleItemVersionManager reads for the highest received value.
     */
    public Edge<List<AdHocScheduleItem>> buildAdHocScheduleItemEdge() {
        return build(
            greenDaoNodeBuilder.build(
                session.getAdHocScheduleItemDao(),
                AdHocScheduleItemDao.Properties.Received,
                Constants.AD_HOC_SCHEDULE_ITEM),
            apiNodeBuilder.build(AdHocScheduleItem.class, AdHocScheduleItemSyncApi.class),
            Constants.AD_HOC_SCHEDULE_ITEM);
    }

    /**
     * Same shape as the ad hoc edge, using the MyScheduleItem DAO, its Received property and its
     * API interface.
     */
    public Edge<List<MyScheduleItem>> buildMyScheduleItemEdge() {
        return build(
            greenDaoNodeBuilder.build(
                session.getMyScheduleItemDao(),
                MyScheduleItemDao.Properties.Received,
                Constants.MY_SCHEDULE_ITEM),
            apiNodeBuilder.build(MyScheduleItem.class, MyScheduleItemSyncApi.class),
            Constants.MY_SCHEDULE_ITEM);
    }

    public Edge<List<TodoListResource>> buildTodoListResourceEdge() {
        return build(
            todoListResourceEdgeBuilder.build(),
            apiNodeBuilder.build(TodoListResource.class, TodoListResourceSyncApi.class),
            Constants.TODO_LIST_RESOURCE);
    }
}
