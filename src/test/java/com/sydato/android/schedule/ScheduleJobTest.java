/*
 * Robolectric tests of a guide's schedule: sessions by day, the day picker, track filters and
 * track links, the time zone prompts, adding a session with a reminder and syncing it, and limited
 * sessions with registration, waitlist and conflicts. Each test first sets the default time zone,
 * then starts the app with guide 101 downloaded and a user signed in, and opens the schedule
 * through the app's router. The helpers drain the main looper after each tap or launch, so posted
 * work has run before views are read. Results are checked on the views, through ScheduleUtil, on
 * AlarmManager and NotificationManager, and through StandInMenu.api.
 */
package com.sydato.android.schedule;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.android.Start;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theScheduleShowsTheSessionsByDayThePickerMovesDaysAndATrackOrTheFilterNarrowsThem() throws Exception {
        // The expected days and titles hold for this zone, so it is set before the app starts and
        // loads anything.
        zone("Europe/Berlin");
        ContainerActivity guide = start("linus@example.com", "password4");
        ScheduleActivity schedule = open(guide, "gb://guide/101/schedule");
        assertEquals("[Opening Keynote, Exactly-once in Practice, Hands-on: Kafka Streams, Running Kafka on Kubernetes, Expo Reception, Hackathon Day]", // days run from 4 am
                titles(schedule));
        // click searches the week pager for a label reading 11 and taps the nearest clickable view
        // at or above it.
        click(schedule.findViewById(R.id.weekPager), "11");
        assertEquals("[Hackathon Day, Masterclass: Tiered Storage, Workshop: Schema Evolution, Monitoring Lag]", titles(schedule));

        tap(schedule.findViewById(R.id.filterButton));
        Dialog filters = ShadowDialog.getLatestDialog();
        click(filters.findViewById(R.id.recyclerView), "Streams");
        tap(filters.findViewById(R.id.applyFilters));
        assertEquals("[Hackathon Day]", titles(schedule));
        // A track query in the schedule URL narrows the list without the filter dialog; the day
        // the pager shows is checked.
        assertEquals("[Opening Keynote, Exactly-once in Practice, Hands-on: Kafka Streams, Hackathon Day]", titles(open(guide, "gb://guide/101/schedule?track=11"))); // Streams Track
    }

    @Test
    public void theTimeZonePromptsShowOnceWhenTheDeviceAndGuideZonesDiffer() throws Exception {
        zone("America/New_York");
        ContainerActivity guide = start("linus@example.com", "password4");
        ActivityController<ScheduleActivity> first = launch(guide, "gb://guide/101/schedule");
        // The text is read again after recreate, so the dialog fragment must come back with the
        // same text rather than be dropped.
        String prompt = promptText(first.get(), "FRAGMENT_TIMEZONE_AWARENESS_DIALOG");
        first.recreate(); // the device turns with the prompt open
        assertEquals(prompt, promptText(first.get(), "FRAGMENT_TIMEZONE_AWARENESS_DIALOG"));
        ScheduleActivity again = open(guide, "gb://guide/101/schedule");
        // A second opening in the same zone must not show the awareness prompt again.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TIMEZONE_AWARENESS_DIALOG"));
        zone("Asia/Tokyo"); // the device travelled
        ActivityController<ScheduleActivity> moved = launch(guide, "gb://guide/101/schedule");
        // After the zone changes, the awareness prompt stays hidden and the change prompt shows
        // instead, and that one must also survive recreation.
        assertNull(moved.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TIMEZONE_AWARENESS_DIALOG"));
        prompt = promptText(moved.get(), "FRAGMENT_TIMEZONE_CHANGE_DIALOG");
        moved.recreate();
        assertEquals(prompt, promptText(moved.get(), "FRAGMENT_TIMEZONE_CHANGE_DIALOG"));
    }

    @Test
    public void aSessionGoesIntoMyScheduleWithAReminderThatFiresAndComesOutAgainSyncingUp() throws Exception {
        zone("Europe/Berlin");
        ScheduleActivity schedule = open(start("margaret@example.com", "password5"), "gb://guide/101/schedule");
        // Called only for its wait: it returns once the day's adapter is set, so the first row
        // exists below.
        titles(schedule);
        View keynote = ((RecyclerView) current(schedule).requireView().findViewById(R.id.recycler)).getChildAt(0);
        tap(keynote.findViewById(R.id.myAlertImage));
        // The reminder option is found by the text ScheduleUtil.getAlarmText gives for 15 minutes,
        // so the test follows the app's own wording.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ScheduleUtil.getAlarmText(15, app));
        await(() -> synced(1001) != null && !synced(1001).get("hidden").getAsBoolean());
        // prior is in milliseconds: 15 minutes is 900000.
        assertEquals(TimeUnit.MINUTES.toMillis(15), synced(1001).get("prior").getAsLong());

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger time is 8:45 in Berlin, which with the 15 minute reminder means a 9:00
        // start.
        assertEquals(new DateTime(2030, 6, 10, 8, 45, DateTimeZone.forID("Europe/Berlin")).getMillis(), alarm.getTriggerAtMs());
        // Robolectric does not fire alarms by time, so the receiver is run directly with the
        // intent saved in the alarm's PendingIntent.
        new EventAlertAlarm().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Opening Keynote", reminder.extras.getString(Notification.EXTRA_TITLE));

        StandInMenu.api("PATCH", "ua/v3/gearsscheduleitems/", "{\"objects\": [{\"event_id\": 1002, \"guide_id\": 101, \"hidden\": false, \"edited\": "
                + System.currentTimeMillis() + "}]}"); // added on another device: it comes down with the next sync
        // The await needs both the keynote hidden on the server and session 1002 added locally, so
        // the sync must have run in both directions.
        tap(keynote.findViewById(R.id.myAlertImage));
        await(() -> synced(1001).get("hidden").getAsBoolean() && ScheduleUtil.isAddedToMySchedule(app, 1002));
        // Taking the session out also cancels its reminder, leaving no alarm scheduled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aLimitedSessionRegistersAFullOneOffersTheWaitlistAndAConflictingOneAsksToReplace() throws Exception {
        zone("Europe/Berlin");
        ContainerActivity guide = start("grace@example.com", "password3");
        // These registrations are made before the schedule opens, so the full workshop is the
        // state the app loads.
        for (String[] other : new String[][] {{"ada@example.com", "password1"}, {"alan@example.com", "password2"}}) { // they fill the workshop
            StandInUser.call(other[0], other[1], "POST", "service/v3/register-for-session/", "{\"session_id\": 1003}");
        }
        ScheduleActivity schedule = open(guide, "gb://guide/101/schedule");
        add(schedule, "Hands-on: Kafka Streams");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE); // join the waitlist
        await(() -> ScheduleUtil.isOnWaitlist(app, 1003));
        assertEquals(2, synced(1003).get("status").getAsInt());
        press(AlertDialog.BUTTON_POSITIVE); // "you are on the waitlist"

        click(schedule.findViewById(R.id.weekPager), "11");
        add(schedule, "Masterclass: Tiered Storage");
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        press(AlertDialog.BUTTON_NEGATIVE); // registered; no reminder
        await(() -> ScheduleUtil.isRegistered(app, 1006));

        add(schedule, "Workshop: Schema Evolution"); // it overlaps the masterclass
        // The overlap brings up a ScheduleConflictDialog. Its positive button replaces the
        // masterclass, and the test then waits for a different dialog before declining it.
        await(() -> ShadowDialog.getLatestDialog() instanceof ScheduleConflictDialog);
        press(AlertDialog.BUTTON_POSITIVE); // replace
        await(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ScheduleConflictDialog));
        press(AlertDialog.BUTTON_NEGATIVE);
        // Replacing registers session 1009 and takes 1006 out of the local schedule.
        await(() -> ScheduleUtil.isRegistered(app, 1009) && !ScheduleUtil.isAddedToMySchedule(app, 1006));
        assertEquals(3, synced(1006).get("status").getAsInt());
    }

    /** Taps the add button of the session's row in the day shown. */
    static void add(ScheduleActivity schedule, String title) throws InterruptedException {
        // titles waits for the day's adapter, so its rows are loaded before they are read.
        titles(schedule);
        ScheduleFragment day = (ScheduleFragment) current(schedule);
        List<ScheduleRowData> rows = ((ScheduleAdapter) ((RecyclerView) day.requireView().findViewById(R.id.recycler)).getAdapter()).getRowData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).eventTitleString.equals(title)) {
                // Calls onAddToMySchedule directly with the row's index instead of tapping its
                // button. Every row with this title is added, not only the first.
                day.onAddToMySchedule(schedule, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        // The latest dialog must be an androidx AlertDialog, or the cast fails.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    /** The signed-in user's schedule item for the session on the stand-in, or null. */
    static JsonObject synced(long session) {
        try {
            // Scans the signed-in user's schedule items on the server and returns the first with
            // this event_id. Exceptions become IllegalStateException so the helper can run inside
            // await.
            for (JsonElement item : StandInMenu.api("GET", "ua/v3/gearsscheduleitems/", null).getAsJsonObject().getAsJsonArray("objects")) {
                if (item.getAsJsonObject().get("event_id").getAsLong() == session) {
                    return item.getAsJsonObject();
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app started, guide 101 downloaded through its Download button and the user signed in: the guide's screen. */
    static ContainerActivity start(String email, String password) throws Exception {
        List<Activity> screens = Start.launch();
        // The download starts from the last screen Start.launch returns.
        ContainerActivity guide = StandInGuide.download(screens.get(screens.size() - 1), StandInGuide.ID);
        StandInApp.signIn(email, password);
        return guide;
    }

    static void zone(String id) {
        // Both the JDK default and the Joda-Time default are set, because Joda-Time keeps its own
        // default zone.
        TimeZone.setDefault(TimeZone.getTimeZone(id));
        DateTimeZone.setDefault(DateTimeZone.forID(id));
    }

    /** The screen a link opens from the guide's screen (its menu items' links), through the app's router. */
    static <T extends Activity> T open(Activity guide, String url) throws Exception {
        T activity = StandInApp.open(guide, url);
        // Idling the main looper runs the work the new screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The session titles of the day the pager shows, once loaded. */
    static String titles(ScheduleActivity schedule) throws InterruptedException {
        RecyclerView list = current(schedule).requireView().findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (ScheduleRowData row : ((ScheduleAdapter) list.getAdapter()).getRowData()) {
            titles.add(row.eventTitleString);
        }
        return titles.toString();
    }

    /** The screen a link opens from the guide's screen, kept to be turned. */
    static ActivityController<ScheduleActivity> launch(Activity guide, String url) {
        assertTrue(UriLauncher.launch(url, guide));
        // The controller is returned instead of just the activity, so the test can call recreate
        // on it.
        ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return schedule;
    }

    /** The text of the time zone prompt the schedule shows. */
    static String promptText(ScheduleActivity schedule, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt is the fragment with this tag. If it is absent, findFragmentByTag gives null
        // and the call fails here.
        return ((TextView) schedule.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(R.id.timezoneText)).getText().toString();
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment current(ScheduleActivity schedule) {
        ViewPager pager = schedule.findViewById(R.id.schedulePager);
        // instantiateItem on the pager's adapter gives the fragment for the page the pager
        // currently shows.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Clicks the clickable view holding the text. */
    static boolean click(View view, String text) {
        // Depth first: the first TextView in child order whose text matches exactly decides the
        // click, and true stops the search at once.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        } else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Walks from the TextView up through its parents and taps the first view with a click
            // listener.
            for (View v = view; v != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    tap(v);
                    return true;
                }
            }
        }
        // false when no matching TextView is found, or none of the views from it upward has a
        // click listener.
        return false;
    }
}
