package com.sydato.persistence.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInMenu;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.rest.Settings;
import com.sydato.sync.messaging.BroadcastMessageManager;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.client.OkClient;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private Application context;
    private DaoSession db;
    private Edges edges;

    /**
     * Finds the server copy of one object in the collection fetched at `since=0`, or returns null,
     * on which the callers' `get` calls would throw.
     */
    private JsonObject synced(String path, String id) throws Exception {
        for (JsonElement o : StandInMenu.api("GET", path + "?since=0", null).getAsJsonObject().getAsJsonArray("objects")) {
            // Schedule items are keyed by `event_id` and other objects by `id`. Values are
            // compared as strings, so a numeric 1001 matches "1001".
            if (o.getAsJsonObject().get(o.getAsJsonObject().has("event_id") ? "event_id" : "id").getAsString().equals(id)) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    @Before
    public void signInAndBuildEdges() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandInApp.signIn("grace@example.com", "password3");
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until every task submitted to the AsyncTask pool has completed, so the sign-in's
        // sync can't race the rows written by the tests.
        StandInMenu.await(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount()); // the sign-in's own sync is done
        GuidebookDatabase database = new GuidebookDatabase(context);
        db = database.newAppSession();
        // Built directly rather than taken from the app, so each sync call in the tests runs on
        // the caller's thread with this session's database and preferences.
        edges = new Edges(context, BaseSessionState.getInstance(), Settings.getAPIHost(context), new OkClient(), database.getDatabase(),
                context.getSharedPreferences(Edges.PREFERENCE_FILE, 0), new BroadcastMessageManager(context));
    }

    @Test
    public void scheduleChangesTakeTheNextVersionAndSyncBothWays() throws Exception {
        db.getMyScheduleItemDao().insert(new MyScheduleItem(1001L, 101, 0L, true, null, null, 0L, 0L, 1));
        MyScheduleItemWrapper added = new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), null, 1001L);
        // Each `setHiddenNoSync` stamps the next local version into `received`: the first call
        // gives 1 and the second gives 2. Loading through the DAO shows that the value was stored
        // and not only set on the wrapper.
        added.setHiddenNoSync(false);
        assertEquals(1L, (long) added.getMyScheduleItem().getReceived());
        added.setHiddenNoSync(true);
        assertEquals(2L, (long) db.getMyScheduleItemDao().load(1001L).getReceived());

        // The push carries the hidden flag set last and the guide id, and `synced` then checks
        // both on the server.
        edges.buildMyScheduleItemEdge().syncRight();
        JsonObject up = synced("ua/v3/gearsscheduleitems/", "1001");
        assertEquals(101, up.get("guide_id").getAsInt());
        assertTrue(up.get("hidden").getAsBoolean());

        // a session added on another device comes down without a local version; versions go on from the last sent
        StandInMenu.api("PATCH", "ua/v3/gearsscheduleitems/", "{\"objects\": [{\"event_id\": 1002, \"guide_id\": 101, \"hidden\": false, \"edited\": 5}]}");
        // The pulled item keeps `received` 0. The next version is 3, right after the 2 used above,
        // which shows that downloads don't advance the counter.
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
        // A second list with its own item makes sure the push nests each item only under its own
        // list.
        TodoList other = new TodoList("102", false, 1L, 1L); // another guide's list, changed as well
        db.getTodoListDao().insert(other);
        db.getTodoListDetailsDao().insert(new TodoListDetails("102", "Kafka Meetup", 1L, 1L));
        new TodoItemBuilder().setId("poi-9").setTodoList(other).setTitle("Visit booth Z").build(context, db);

        // One push sends each list with its details and its items nested inside, each item holding
        // its `content` and `rank`.
        edges.buildTodoListResourceEdge().syncRight();
        JsonObject up = synced("ua/v2/todolists/", "101");
        assertEquals("Kafka Summit 2030", up.getAsJsonObject("details").get("title").getAsString());
        // Only `poi-1` may appear here; `poi-9` belongs to list 102.
        assertEquals(1, up.getAsJsonArray("items").size()); // its own item only
        JsonObject item = up.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("101", item.get("todo_list_id").getAsString());
        assertEquals("Visit booth A", item.getAsJsonObject("content").get("title").getAsString());
        assertEquals(1, item.getAsJsonObject("rank").get("rank").getAsInt());

        // another device completes the item and adds one: each part lands in its own table
        JsonArray items = up.getAsJsonArray("items");
        item.getAsJsonObject("content").addProperty("completed", true);
        // A very large `edited` value makes the server's change later than the local one, and the
        // check that `poi-1` is completed after the pull relies on that.
        item.getAsJsonObject("content").addProperty("edited", Long.MAX_VALUE / 2);
        // The new item carries the same nesting as a pushed one, with `content` and `rank` objects
        // keyed by the item id.
        items.add(JsonParser.parseString("{\"id\": \"poi-2\", \"todo_list_id\": \"101\", \"hidden\": false, \"edited\": 9, "
                + "\"content\": {\"id\": \"poi-2\", \"title\": \"Visit booth B\", \"completed\": false, \"edited\": 9}, "
                + "\"rank\": {\"id\": \"poi-2\", \"rank\": 2, \"edited\": 9}}"));
        StandInMenu.api("PATCH", "ua/v2/todolists/", "{\"objects\": [" + up + "]}");
        // The pull splits each nested item back into the item, content and rank tables, which the
        // next four asserts check one DAO at a time.
        edges.buildTodoListResourceEdge().syncLeft();
        assertTrue(db.getTodoItemContentDao().load("poi-1").getCompleted());
        assertEquals("Visit booth B", db.getTodoItemContentDao().load("poi-2").getTitle());
        assertEquals(2, (int) db.getTodoItemRankDao().load("poi-2").getRank());
        assertEquals("101", db.getTodoItemDao().load("poi-2").getTodoListId());
    }
}
