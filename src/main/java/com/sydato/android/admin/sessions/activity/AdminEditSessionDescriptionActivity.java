/*
 * Edits a description in a single text field and returns it to the starting activity, which
 * receives it under the request code set here. Done returns RESULT_OK with the field's text. Up
 * closes the screen without setting a result, so the caller gets the default cancelled result.
 */
package com.sydato.android.admin.sessions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;

/**
 * Edits a session's description as plain text; the text goes back to the caller as the result's "description".
 */
public class AdminEditSessionDescriptionActivity extends GuideActivity {

    private static final String KEY_DESCRIPTION = "description";
    private static final int REQUEST_CODE = 950;

    private EditText description;

    public static void start(Activity activity, int guideId) {
        // Opens with no description passed in.
        start(activity, guideId, null);
    }

    public static void start(Activity activity, int guideId, String description) {
        Intent intent = new Intent(activity, AdminEditSessionDescriptionActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(KEY_DESCRIPTION, description);
        // Takes an Activity rather than any Context because the text comes back through
        // startActivityForResult.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_edit_session_description);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ADMIN_SESSION_DESCRIPTION);

        description = (EditText) findViewById(R.id.description);
        // The text is taken from the intent only on first creation; after a recreation the
        // EditText restores what the user typed, and setting it again would overwrite that.
        if (savedInstanceState == null) {
            description.setText(getIntent().getStringExtra(KEY_DESCRIPTION));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.save, Menu.NONE, R.string.DONE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // The text is returned untrimmed, and an empty field returns an empty string rather
            // than leaving the extra out.
            setResult(RESULT_OK, new Intent().putExtra(KEY_DESCRIPTION, description.getText().toString()));
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
