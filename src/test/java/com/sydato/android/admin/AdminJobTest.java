package com.sydato.android.admin;

import static com.sydato.android.StandInMenu.api;
import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.Start;
import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionDescriptionActivity;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.android.admin.sessions.activity.LocationSelectionActivity;
import com.sydato.android.admin.support.AdminSupportActivity;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.GuideUpdateActivity;
import com.sydato.android.schedule.SessionJobTest;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.search.ComponentSearchView;

import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdminJobTest {

    /**
     * The Robolectric application, used to read string resources in tool and to reach the package
     * manager whose telephony feature is switched on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by guide() to the last screen the launch reached; the first test reopens the guide from
     * it after publishing.
     */
    private Activity home;

    @Test
    public void aSessionEditedInTheAdminToolsAndPublishedShowsInTheGuideAfterItsUpdateAtTheTimeEntered() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin")); // the device's zone: the guide's, but not UTC
        // Joda keeps a default zone of its own, so it is set apart from the JDK's for the times
        // the lists and pickers show.
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Berlin"));
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2030-06-10T08:00:00+02:00").getMillis()); // the list shows the days around today
        ContainerActivity guide = guide();
        AdminSessionsActivity sessions = StandInApp.open(guide, "gb://guide/101/sessions");
        RecyclerView list = sessions.findViewById(R.id.recyclerView);
        await(() -> row(list, R.id.title, "Running Kafka on Kubernetes") != null);
        row(list, R.id.title, "Exactly-once in Practice").performClick();
        // next builds whichever activity the list started last, here the editor for the session
        // just clicked.
        AdminEditSessionActivity unchanged = StandInApp.next(sessions);
        TextView room = unchanged.findViewById(R.id.location).findViewById(R.id.name);
        // Waiting for the room name means Back is pressed on a fully loaded session that has not
        // been touched.
        await(() -> room.getText().toString().equals("Hall A"));
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing()); // nothing changed: no "discard your changes?"
        row(list, R.id.title, "Running Kafka on Kubernetes").performClick();
        AdminEditSessionActivity edit = StandInApp.next(sessions);
        TextView location = edit.findViewById(R.id.location).findViewById(R.id.name);
        await(() -> location.getText().toString().equals("Hall A"));
        // Only the end time is changed; the start stays at 2:00 PM, which is why the list later
        // shows 2:00 PM and 3:45 PM.
        edit.findViewById(R.id.endDateTimeView).findViewById(R.id.time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(15);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button answers through the looper

        edit.findViewById(R.id.location).performClick();
        // The location picker is started but not built, so it is built here from the captured
        // intent. Its result is handed back through receiveResult under that same intent, which
        // lets the editor match the answer to its request.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        LocationSelectionActivity locations = Robolectric.buildActivity(LocationSelectionActivity.class, pick).setup().get();
        RecyclerView rooms = locations.findViewById(R.id.recyclerView);
        await(() -> row(rooms, R.id.name, "Room 101") != null);
        row(rooms, R.id.name, "Room 101").performClick();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(locations).getResultIntent());

        edit.findViewById(R.id.descriptionContainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // edit anyway
        shadowOf(Looper.getMainLooper()).idle();
        // The description editor uses the same hand-off as the location picker: built from its
        // intent, saved from its menu, its result passed back to the session editor.
        Intent write = shadowOf(edit).getNextStartedActivity();
        AdminEditSessionDescriptionActivity description = Robolectric.buildActivity(AdminEditSessionDescriptionActivity.class, write).setup().get();
        ((EditText) description.findViewById(R.id.description)).setText("Operators, storage and dashboards.");
        shadowOf(description).clickMenuItem(R.id.save);
        shadowOf(edit).receiveResult(write, Activity.RESULT_OK, shadowOf(description).getResultIntent());
        shadowOf(edit).clickMenuItem(R.id.save);
        await(edit::isFinishing);

        shadowOf(sessions).clickMenuItem(R.id.search); // another session found and deleted
        ((ComponentSearchView) sessions.findViewById(R.id.searchView)).setSearchText("lag");
        // The wait ends only once the filter both shows the matching session and drops one that
        // does not match.
        await(() -> row(list, R.id.title, "Monitoring Lag") != null && row(list, R.id.title, "Opening Keynote") == null);
        row(list, R.id.title, "Monitoring Lag").performClick();
        AdminEditSessionActivity delete = StandInApp.next(sessions);
        // cancelSession and its confirmation delete the session; the editor finishing ends the
        // wait.
        delete.findViewById(R.id.cancelSession).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(delete::isFinishing);
        AdminSessionsActivity again = StandInApp.open(guide, "gb://guide/101/sessions");
        await(() -> row(again.findViewById(R.id.recyclerView), R.id.title, "Running Kafka on Kubernetes") != null);
        assertEquals("[2:00 PM, 3:45 PM, Running Kafka on Kubernetes]", SessionJobTest.texts(row(again.findViewById(R.id.recyclerView), R.id.title, "Running Kafka on Kubernetes")));

        AdminActivity admin = StandInApp.open(guide, "gb://guide/101/admin");
        View header = admin.findViewById(R.id.publishUpdatesHeader);
        TextView title = header.findViewById(R.id.title);
        // The header shows once the guide has unpublished changes; its action publishes them,
        // after which the title reads Published.
        await(() -> header.getVisibility() == View.VISIBLE && title.getText().toString().equals("Unpublished updates!"));
        header.findViewById(R.id.action).performClick();
        await(() -> title.getText().toString().equals("Published"));

        ContainerActivity reopened = StandInApp.open(home, "gb://guide/101"); // the guide opened again offers its update
        await(() -> shadowOf(reopened).peekNextStartedActivityForResult() != null);
        // The update screen is started for a result, so it is built from the captured request
        // before its update button is clicked.
        GuideUpdateActivity update = Robolectric.buildActivity(GuideUpdateActivity.class, shadowOf(reopened).getNextStartedActivityForResult().intent).setup().get();
        update.findViewById(R.id.updateNow).performClick();
        await(update::isFinishing);
        // Session 1004, opened after the update, shows the new end time and the room picked
        // earlier.
        EventDetailsActivity details = StandInApp.open(reopened, "gb://guide/101/event?id=1004");
        assertEquals("[Running Kafka on Kubernetes, Room 101, Mon, Jun 10, 2030, 2:00 PM - 3:45 PM, Operations]",
                SessionJobTest.texts((View) details.findViewById(R.id.sessionTitle).getParent()));
        // The local store is read directly: 1004 holds the new description, and 1007 is expected
        // to be absent once the update is applied.
        GuideEventDao events = Persistence.GUIDE_SESSION.get((long) StandInGuide.ID).getGuideEventDao();
        assertTrue(events.load(1004L).getDescription().contains("dashboards")); // the description's web view
        assertNull(events.load(1007L));
    }

    @Test
    public void aNotificationComposedInTheAdminToolsLandsInTheGuidesInbox() throws Exception {
        AdminActivity admin = StandInApp.open(guide(), "gb://guide/101/admin");
        await(() -> tool(admin, R.string.NOTIFICATIONS).getVisibility() == View.VISIBLE); // with the message-users permission
        tool(admin, R.string.NOTIFICATIONS).performClick();
        AdminNotificationActivity compose = StandInApp.next(admin);
        ((EditText) compose.findViewById(R.id.notificationTitle)).setText("Keynote moved");
        ((EditText) compose.findViewById(R.id.notificationText)).setText("The keynote starts at 9:30.");
        shadowOf(compose).clickMenuItem(R.id.send);
        await(compose::isFinishing);
        JsonArray inbox = api("GET", "service/v2/guides/" + GlobalsUtil.GUIDE.getProductIdentifier() + "/messages/?inbox_id=1", null).getAsJsonArray();
        JsonObject sent = inbox.get(inbox.size() - 1).getAsJsonObject();
        assertEquals("Keynote moved", sent.get("title").getAsString());
        assertEquals("Ada Lovelace", sent.get("author_name").getAsString());
    }

    @Test
    public void invitingAUserOffersTheGuidesLinkInTheShareSheet() throws Exception {
        AdminActivity admin = StandInApp.open(guide(), "gb://guide/101/admin");
        // The tool rows are filled in the background, so the invite row is polled for by its
        // label.
        await(() -> tool(admin, R.string.ADMIN_INVITE_USER) != null);
        tool(admin, R.string.ADMIN_INVITE_USER).performClick();
        // The invite starts a chooser, and the share intent wrapped inside it carries the text
        // with the guide's link.
        Intent chooser = shadowOf(admin).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Kafka Summit 2030 on the Guidebook app: http://kafka.example/g/KS30/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theSupportScreenOffersEmailPhoneAndTheHelpPage() throws Exception {
        AdminActivity admin = StandInApp.open(guide(), "gb://guide/101/admin");
        await(() -> tool(admin, R.string.GUIDEBOOK_SUPPORT) != null);
        tool(admin, R.string.GUIDEBOOK_SUPPORT).performClick();
        AdminSupportActivity support = StandInApp.next(admin);
        support.findViewById(R.id.email).performClick();
        // Email also goes through a chooser; the mail intent inside it is expected to mention the
        // guide's id.
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("101"));

        // Telephony is reported present before the phone tap; the tap then shows a dialog whose
        // positive button leads to a dial intent.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        support.findViewById(R.id.phone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(support).getNextStartedActivity().getAction());
        support.findViewById(R.id.web).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
    }

    @After
    public void putTheGuideBack() throws Exception {
        // The first test fixes the Joda clock; this puts it back on system time for whichever test
        // runs next.
        DateTimeUtils.setCurrentMillisSystem();
        api("POST", "standin/guides/101/reset/", "{}");
    }

    /** The app started, guide 101 downloaded through its Download button and its admin signed in: the guide's screen. */
    private ContainerActivity guide() throws Exception {
        List<Activity> screens = Start.launch();
        home = screens.get(screens.size() - 1);
        ContainerActivity guide = StandInGuide.download(home, StandInGuide.ID);
        StandInApp.signIn("ada@example.com", "password1");
        return guide;
    }

    /**
     * Looks through the guide-action and helpful-links sections for the child whose title text
     * equals the string resource. It returns null while no row matches, which lets callers poll on
     * it.
     */
    private View tool(AdminActivity admin, int title) {
        for (int layout : new int[] {R.id.guideActionLayout, R.id.helpfulLinksLayout}) {
            ViewGroup tools = admin.findViewById(layout);
            for (int i = 0; i < tools.getChildCount(); i++) {
                TextView label = tools.getChildAt(i).findViewById(R.id.title);
                if (label != null && app.getString(title).equals(label.getText().toString())) {
                    return tools.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Measures and lays out the list at a fixed 1000 by 5000 pixels on every call so its adapter
     * binds rows. Only rows laid out this way are searched, and null comes back when none has the
     * text, so await can poll it.
     */
    private static View row(RecyclerView list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id);
            if (label != null && text.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
