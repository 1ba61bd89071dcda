/*
 * Checks that signing in brings down data made on another device. A schedule session, a to-do item
 * and a moved meeting are written to the server for the user first, and after sign-in the test
 * waits until all three appear locally. The server is seeded to lose the sign-in's first request
 * for meetings, so the meeting only arrives if that request is retried. The order matters: the
 * data is uploaded and the seed set before signIn runs.
 */
package com.sydato.android.sync;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.Start;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.GuidebookDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    @Test
    public void signingInBringsHerOtherDevicesScheduleMeetingsAndToDosDownRetryingANetworkError() throws Exception {
        List<Activity> screens = Start.launch();
        Activity guide = StandInGuide.download(screens.get(screens.size() - 1), StandInGuide.ID);
        // One timestamp serves as the edited time of every object sent below.
        long now = System.currentTimeMillis(); // on her other device: a session, a to-do, the meeting moved
        other("PATCH", "ua/v3/gearsscheduleitems/", "{\"objects\": [{\"event_id\": 1002, \"guide_id\": 101, \"hidden\": false, \"prior\": 0, \"edited\": " + now + "}]}");
        other("PATCH", "ua/v2/todolists/", "{\"objects\": [{\"id\": \"101\", \"hidden\": false, \"edited\": " + now + ", \"items\": [{\"id\": \"poi-42\", "
                + "\"todo_list_id\": \"101\", \"hidden\": false, \"edited\": " + now + ", \"content\": {\"id\": \"poi-42\", \"title\": \"Visit Log Labs\", "
                + "\"completed\": false, \"edited\": " + now + "}, \"rank\": {\"id\": \"poi-42\", \"rank\": 1, \"edited\": " + now + "}}]}]}");
        other("PATCH", "ua/v3/personalscheduleitems/", "{\"objects\": [{\"client_id\": \"meeting-5001-1\", \"name\": \"Stream design review (Hall B)\", \"edited\": " + now + "}]}");
        // Event 1002 is not in the local schedule before sign-in, so the later await proves the
        // sync added it.
        assertFalse(ScheduleUtil.isAddedToMySchedule(guide, 1002));

        StandInServer.setSeed("lost_reply", "\"GET ua/v3/personalscheduleitems\""); // the sign-in's first ask for meetings fails
        StandInApp.signIn("ada@example.com", "password1");
        // Polls all three results together: session 1002 in the schedule, the meeting's title
        // ending with its new room, and to-do item poi-42 loadable from a fresh database session.
        await(() -> ScheduleUtil.isAddedToMySchedule(guide, 1002) && meeting(guide).endsWith("(Hall B)")
                && new GuidebookDatabase(guide).newAppSession().getTodoItemContentDao().load("poi-42") != null);
    }

    /** Her request from her other device. */
    private static void other(String method, String path, String json) throws Exception {
        // Uses the same credentials the device signs in with later, so the data belongs to the
        // same user.
        StandInUser.call("ada@example.com", "password1", method, path, json);
    }

    /** The title of her meeting in the app's database, or "". */
    private static String meeting(Activity guide) {
        List<AdHocScheduleItem> items = ScheduleUtil.getAdHocScheduleItems(guide, StandInGuide.ID);
        // Only the first item's title is read; an empty list gives "" so the endsWith check stays
        // false instead of throwing.
        return items.isEmpty() ? "" : items.get(0).getTitle();
    }
}
