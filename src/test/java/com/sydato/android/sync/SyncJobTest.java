package com.sydato.android.sync;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.Edges;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class SyncJobTest {

    @Test
    public void signedInTheScheduleMeetingsAndToDosSyncAtStartAndAfterAChangeRetryingANetworkError() throws Exception {
        StandInGuide.install();
        Application app = StandInApp.start();
        StandInApp.signIn("ada@example.com", "password1");
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> meeting(app).equals("Stream design review") && tasks.getActiveCount() == 0); // the sign-in's sync brought her meeting

        long now = System.currentTimeMillis(); // on her other device: a session, a to-do, the meeting moved
        StandInMenu.api("PATCH", "ua/v3/gearsscheduleitems/", "{\"objects\": [{\"event_id\": 1002, \"guide_id\": 101, \"hidden\": false, \"prior\": 0, \"edited\": " + now + "}]}");
        StandInMenu.api("PATCH", "ua/v2/todolists/", "{\"objects\": [{\"id\": \"101\", \"hidden\": false, \"edited\": " + now + ", \"items\": [{\"id\": \"poi-42\", "
                + "\"todo_list_id\": \"101\", \"hidden\": false, \"edited\": " + now + ", \"content\": {\"id\": \"poi-42\", \"title\": \"Visit Log Labs\", "
                + "\"completed\": false, \"edited\": " + now + "}, \"rank\": {\"id\": \"poi-42\", \"rank\": 1, \"edited\": " + now + "}}]}]}");
        StandInMenu.api("PATCH", "ua/v3/personalscheduleitems/", "{\"objects\": [{\"client_id\": \"meeting-5001-1\", \"name\": \"Stream design review (Hall B)\", \"edited\": " + now + "}]}");

        assertFalse(ScheduleUtil.isAddedToMySchedule(app, 1002));

        newProcess();
        StandInServer.setSeed("lost_reply", "\"GET ua/v3/personalscheduleitems\""); // the start's first ask for meetings fails
        StandInApp.start();
        await(() -> ScheduleUtil.isAddedToMySchedule(app, 1002) && meeting(app).endsWith("(Hall B)")
                && new GuidebookDatabase(app).newAppSession().getTodoItemContentDao().load("poi-42") != null);
        TodoActivity todo = Robolectric.buildActivity(TodoActivity.class, StandInMenu.intent(app, TodoActivity.class, 213)).setup().get();
        ListView list = todo.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Visit Log Labs", ((TextView) row.findViewById(R.id.todoTitle)).getText().toString());
        row.findViewById(R.id.radioButtonOverlay).performClick(); // checked off: it goes up
        await(() -> todos().contains("\"completed\":true"));
    }

    /** The title of her meeting in the app's database, or "". */
    private static String meeting(Application app) {
        List<AdHocScheduleItem> items = ScheduleUtil.getAdHocScheduleItems(app, StandInGuide.ID);
        return items.isEmpty() ? "" : items.get(0).getTitle();
    }

    /** Her to-do lists on the stand-in. */
    private static String todos() {
        try {
            return StandInMenu.api("GET", "ua/v2/todolists/", null).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sync's edges are made once per process, for its session: a new start makes them afresh. */
    private static void newProcess() throws Exception {
        for (Class<?> edge : new Class<?>[] {Edges.class, MyScheduleItemAsyncEdge.class, AdHocScheduleItemAsyncEdge.class, TodoListResourceAsyncEdge.class}) {
            for (Field field : edge.getDeclaredFields()) {
                if (field.getType() == edge) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
