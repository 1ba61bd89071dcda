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
import com.sydato.android.admin.ui.AdminView;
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
        ViewGroup tools = admin.findViewById(R.id.guideActionLayout);
        for (int i = 0; i < tools.getChildCount(); i++) {
            TextView label = tools.getChildAt(i).findViewById(R.id.title);
            if (label != null && app.getString(title).equals(label.getText().toString())) {
                return tools.getChildAt(i);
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
