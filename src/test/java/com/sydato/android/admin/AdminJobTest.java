package com.sydato.android.admin;

import static com.sydato.android.StandInMenu.api;
import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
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
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInMenu;
import com.sydato.android.StandInUser;
import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionDescriptionActivity;
import com.sydato.android.admin.sessions.activity.AdminSessionsActivity;
import com.sydato.android.admin.sessions.activity.LocationSelectionActivity;
import com.sydato.android.admin.support.AdminSupportActivity;
import com.sydato.android.admin.ui.AdminView;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.search.ComponentSearchView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class AdminJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adminToolsShowUnpublishedUpdatesAndPublishTheGuide() throws Exception {
        AdminActivity admin = adminTools();
        api("PATCH", "api/sessions/1007/", "{\"name\": {\"en-US\": \"Monitoring Lag\"}}"); // an edit on the web
        ((AdminView) admin.findViewById(R.id.adminView)).refreshPublishState(); // pulled to refresh
        View header = admin.findViewById(R.id.publishUpdatesHeader);
        TextView title = header.findViewById(R.id.title);
        await(() -> header.getVisibility() == View.VISIBLE && title.getText().toString().equals("Unpublished updates!"));

        header.findViewById(R.id.action).performClick();
        await(() -> title.getText().toString().equals("Published"));
        assertEquals("Published", api("GET", "api/guides/101/", null).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void sessionsListAndSearchAndASessionsTimeLocationAndDescriptionChangeOrItIsDeleted() throws Exception {
        StandInGuide.install();
        StandInUser.signIn("ada@example.com", "password1");
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2030-06-10T08:00:00+02:00").getMillis()); // the list shows the days around today
        AdminSessionsActivity sessions = Robolectric.buildActivity(AdminSessionsActivity.class,
                StandInMenu.module(app, AdminSessionsActivity.class, "gb://guide/101/sessions")).setup().get();
        RecyclerView list = sessions.findViewById(R.id.recyclerView);
        await(() -> row(list, R.id.title, "Opening Keynote") != null);
        shadowOf(sessions).clickMenuItem(R.id.search);
        ((ComponentSearchView) sessions.findViewById(R.id.searchView)).setSearchText("lag");
        await(() -> row(list, R.id.title, "Monitoring Lag") != null && row(list, R.id.title, "Opening Keynote") == null);

        row(list, R.id.title, "Monitoring Lag").performClick();
        AdminEditSessionActivity edit = Robolectric.buildActivity(AdminEditSessionActivity.class,
                shadowOf(sessions).getNextStartedActivity()).setup().get();
        TextView location = edit.findViewById(R.id.location).findViewById(R.id.name);
        await(() -> location.getText().toString().equals("Hall A"));
        edit.findViewById(R.id.endDateTimeView).findViewById(R.id.time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        edit.findViewById(R.id.location).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        LocationSelectionActivity locations = Robolectric.buildActivity(LocationSelectionActivity.class, pick).setup().get();
        RecyclerView rooms = locations.findViewById(R.id.recyclerView);
        await(() -> row(rooms, R.id.name, "Room 101") != null);
        row(rooms, R.id.name, "Room 101").performClick();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(locations).getResultIntent());

        edit.findViewById(R.id.descriptionContainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // edit anyway
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button answers through the looper
        Intent write = shadowOf(edit).getNextStartedActivity();
        AdminEditSessionDescriptionActivity description = Robolectric.buildActivity(AdminEditSessionDescriptionActivity.class, write).setup().get();
        ((EditText) description.findViewById(R.id.description)).setText("Consumer lag, alerting and dashboards.");
        shadowOf(description).clickMenuItem(R.id.save);
        shadowOf(edit).receiveResult(write, Activity.RESULT_OK, shadowOf(description).getResultIntent());

        shadowOf(edit).clickMenuItem(R.id.save);
        await(edit::isFinishing);
        JsonObject saved = api("GET", "api/sessions/?guide=101&search=lag", null).getAsJsonObject().getAsJsonArray("results").get(0).getAsJsonObject();
        assertTrue(saved.get("end_time").getAsString().startsWith("2030-06-11T12:30"));
        assertEquals("[22]", saved.get("locations").toString());
        assertTrue(saved.getAsJsonObject("description_html").get("en-US").getAsString().contains("dashboards"));

        row(list, R.id.title, "Monitoring Lag").performClick();
        AdminEditSessionActivity delete = Robolectric.buildActivity(AdminEditSessionActivity.class,
                shadowOf(sessions).getNextStartedActivity()).setup().get();
        delete.findViewById(R.id.cancelSession).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(delete::isFinishing);
        assertEquals(0, api("GET", "api/sessions/?guide=101&search=lag", null).getAsJsonObject().getAsJsonArray("results").size());
    }

    @Test
    public void aNotificationComposedInTheAdminToolsLandsInTheGuidesInbox() throws Exception {
        AdminActivity admin = adminTools();
        await(() -> tool(admin, R.string.NOTIFICATIONS).getVisibility() == View.VISIBLE); // with the message-users permission
        tool(admin, R.string.NOTIFICATIONS).performClick();
        AdminNotificationActivity compose = Robolectric.buildActivity(AdminNotificationActivity.class,
                shadowOf(admin).getNextStartedActivity()).setup().get();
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
        AdminActivity admin = adminTools();
        tool(admin, R.string.ADMIN_INVITE_USER).performClick();
        Intent chooser = shadowOf(admin).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Kafka Summit 2030 on the Guidebook app: http://kafka.example/g/KS30/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theSupportScreenOffersEmailPhoneAndTheHelpPage() throws Exception {
        AdminActivity admin = adminTools();
        tool(admin, R.string.GUIDEBOOK_SUPPORT).performClick();
        AdminSupportActivity support = Robolectric.buildActivity(AdminSupportActivity.class, shadowOf(admin).getNextStartedActivity()).setup().get();
        support.findViewById(R.id.email).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("101"));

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
        DateTimeUtils.setCurrentMillisSystem();
        api("POST", "standin/guides/101/reset/", "{}");
    }

    private AdminActivity adminTools() throws Exception {
        StandInGuide.install();
        StandInUser.signIn("ada@example.com", "password1");
        return Robolectric.buildActivity(AdminActivity.class, StandInMenu.module(app, AdminActivity.class, "gb://guide/101/admin")).setup().get();
    }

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
