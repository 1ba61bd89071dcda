package com.sydato.persistence.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.parsing.MyScheduleItemSerializer;
import com.sydato.android.parsing.TodoItemContentSerializer;
import com.sydato.android.parsing.TodoItemRankSerializer;
import com.sydato.android.parsing.TodoItemResourceSerializer;
import com.sydato.android.parsing.TodoItemSerializer;
import com.sydato.android.parsing.TodoListDetailsSerializer;
import com.sydato.android.parsing.TodoListResourceSerializer;
import com.sydato.android.parsing.TodoListSerializer;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.Push;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;

import java.net.URI;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.client.OkClient;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncTest {

    private Application context;
    private BaseSessionState session;
    private DaoSession db;
    private Edges edges;

    /** Asks the stand-in directly, as another device of the same user would. */
    private JsonObject call(String method, String path, String body) throws Exception {
        RequestBody requestBody = body == null ? null : RequestBody.create(MediaType.parse("application/json"), body);
        Request.Builder request = new Request.Builder().url(Settings.getAPIHost(context) + path).method(method, requestBody);
        if (session.getData() != null) {
            request.header("Authorization", session.getData());
        }
        return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string()).getAsJsonObject();
    }

    private JsonObject synced(String path, String id) throws Exception {
        for (JsonElement o : call("GET", path + "?since=0", null).getAsJsonArray("objects")) {
            if (o.getAsJsonObject().get(o.getAsJsonObject().has("event_id") ? "event_id" : "id").getAsString().equals(id)) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    @Before
    public void signInAndBuildEdges() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandInServer.start();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_environment", context.getString(com.sydato.rest.R.string.EXTERNAL))
                .putString("host_ip", URI.create(StandInServer.root()).getHost()).commit();
        String[] stored = new String[1];
        session = new BaseSessionState(new BaseSessionState.Persister() {
            public void setValue(String value) { stored[0] = value; }
            public String getValue() { return stored[0]; }
            public void clear() { stored[0] = null; }
        }, () -> true);
        session.setData(call("POST", "/ua/v1/login",
                "credentials=email%3Dgrace%40example.com%26password%3Dpassword3").getAsJsonObject("data").get("jwt").getAsString());
        Push.setPushImplementation(new Push(context, null, null) {
            public String getRegID() { return "reg-id"; }
            public void onNewRegID(String regID) {}
            public void subscribe(Set<String> channels) {}
        });
        RetrofitProvider.setDefaultGson(new GsonBuilder()
                .registerTypeAdapter(MyScheduleItem.class, new MyScheduleItemSerializer())
                .registerTypeAdapter(TodoList.class, new TodoListSerializer())
                .registerTypeAdapter(TodoListDetails.class, new TodoListDetailsSerializer())
                .registerTypeAdapter(TodoItem.class, new TodoItemSerializer())
                .registerTypeAdapter(TodoItemContent.class, new TodoItemContentSerializer())
                .registerTypeAdapter(TodoItemRank.class, new TodoItemRankSerializer())
                .registerTypeAdapter(TodoItemResource.class, new TodoItemResourceSerializer())
                .registerTypeAdapter(TodoListResource.class, new TodoListResourceSerializer()).create());
        context.deleteDatabase("data");
        GuidebookDatabase.resetDb();
        GuidebookDatabase database = new GuidebookDatabase(context);
        db = database.newAppSession();
        SharedPreferences preferences = context.getSharedPreferences(Edges.PREFERENCE_FILE, 0);
        edges = new Edges(context, session, Settings.getAPIHost(context), new OkClient(), database.getDatabase(),
                preferences, new BroadcastMessageManager(context));
        GuideSet.initialize(context, session, null);
    }

    @Test
    public void scheduleChangesTakeTheNextVersionAndSyncBothWays() throws Exception {
        db.getMyScheduleItemDao().insert(new MyScheduleItem(1001L, 101, 0L, true, null, null, 0L, 0L, 1));
        MyScheduleItemWrapper added = new MyScheduleItemWrapper(context, session, null, 1001L);
        added.setHiddenNoSync(false);
        assertEquals(1L, (long) added.getMyScheduleItem().getReceived());
        added.setHiddenNoSync(true);
        assertEquals(2L, (long) db.getMyScheduleItemDao().load(1001L).getReceived());

        edges.buildMyScheduleItemEdge().syncRight();
        JsonObject up = synced("/ua/v3/gearsscheduleitems/", "1001");
        assertEquals(101, up.get("guide_id").getAsInt());
        assertTrue(up.get("hidden").getAsBoolean());

        // a session added on another device comes down without a local version; versions go on from the last sent
        call("PATCH", "/ua/v3/gearsscheduleitems/", "{\"objects\": [{\"event_id\": 1002, \"guide_id\": 101, \"hidden\": false, \"edited\": 5}]}");
        edges.buildMyScheduleItemEdge().syncLeft();
        MyScheduleItem down = db.getMyScheduleItemDao().load(1002L);
        assertFalse(down.getHidden());
        assertEquals(0L, (long) down.getReceived());
        assertEquals(3L, new MyScheduleItemVersionManager().getNextVersion(context));
    }

    @Test
    public void aTodoListSyncsAsOneResourceAndSplitsIntoItsTables() throws Exception {
        TodoList list = new TodoList("101", false, 1L, 1L);
        db.getTodoListDao().insert(list);
        db.getTodoListDetailsDao().insert(new TodoListDetails("101", "Kafka Summit 2030", 1L, 1L));
        new TodoItemBuilder().setId("poi-1").setTodoList(list).setTitle("Visit booth A").build(context, db);

        edges.buildTodoListResourceEdge().syncRight();
        JsonObject up = synced("/ua/v2/todolists/", "101");
        assertEquals("Kafka Summit 2030", up.getAsJsonObject("details").get("title").getAsString());
        JsonObject item = up.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("101", item.get("todo_list_id").getAsString());
        assertEquals("Visit booth A", item.getAsJsonObject("content").get("title").getAsString());
        assertEquals(1, item.getAsJsonObject("rank").get("rank").getAsInt());

        // another device completes the item and adds one: each part lands in its own table
        JsonArray items = up.getAsJsonArray("items");
        item.getAsJsonObject("content").addProperty("completed", true);
        item.getAsJsonObject("content").addProperty("edited", Long.MAX_VALUE / 2);
        items.add(JsonParser.parseString("{\"id\": \"poi-2\", \"todo_list_id\": \"101\", \"hidden\": false, \"edited\": 9, "
                + "\"content\": {\"id\": \"poi-2\", \"title\": \"Visit booth B\", \"completed\": false, \"edited\": 9}, "
                + "\"rank\": {\"id\": \"poi-2\", \"rank\": 2, \"edited\": 9}}"));
        call("PATCH", "/ua/v2/todolists/", "{\"objects\": [" + up + "]}");
        edges.buildTodoListResourceEdge().syncLeft();
        assertTrue(db.getTodoItemContentDao().load("poi-1").getCompleted());
        assertEquals("Visit booth B", db.getTodoItemContentDao().load("poi-2").getTitle());
        assertEquals(2, (int) db.getTodoItemRankDao().load("poi-2").getRank());
        assertEquals("101", db.getTodoItemDao().load("poi-2").getTodoListId());
    }
}
