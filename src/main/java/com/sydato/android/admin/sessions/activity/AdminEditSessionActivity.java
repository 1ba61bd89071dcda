/*
 * Shows a session, passed in the start intent, in an EditSessionView that does the editing and
 * saving; the activity only wires the toolbar and menu to it. Save in the menu asks the view to
 * save. The up arrow and the back key both run through onBackPressed, which asks for confirmation
 * before discarding unsaved changes.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.EditSessionView;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;

/**
 * Edits one session of the guide (name, time, location, description) or deletes it, in an EditSessionView.
 */
public class AdminEditSessionActivity extends GuideActivity {

    public static final String SESSION_KEY = "session";

    private EditSessionView editSessionView;

    public static void start(Context context, int guideId, Session session) {
        Intent intent = new Intent(context, AdminEditSessionActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        // The session travels as an intent extra, so Session has to be parcelable or serializable
        // for this putExtra call to compile.
        intent.putExtra(SESSION_KEY, session);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit_session);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ADMIN_EDIT_SESSION);

        editSessionView = (EditSessionView) findViewById(R.id.editSessionView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.save, Menu.NONE, R.string.ADMIN_SAVE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            editSessionView.save();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Routing up through onBackPressed gives the toolbar arrow the same unsaved-changes
            // check as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With nothing unsaved, the screen closes straight away without a dialog.
        if (!editSessionView.hasUnsavedChanges()) {
            super.onBackPressed();
            return;
        }

        // Yes finishes without saving; No only closes the dialog and keeps the edits on screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.ADMIN_DISCARD_CHANGES_MESSAGE)
                .setPositiveButton(R.string.YES, (dialog, which) -> finish())
                .setNegativeButton(R.string.NO, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
