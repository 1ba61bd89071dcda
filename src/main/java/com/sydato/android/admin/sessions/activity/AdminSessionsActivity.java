/*
 * Hosts a SessionsView that loads and lists the sessions, and uses the view's own toolbar as the
 * action bar. The activity offers menu selections and the back key to the view first. It calls
 * trackSessionsView on every resume and asks the view to refresh on every resume after the first.
 */
package com.sydato.android.admin.sessions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.SessionsView;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;

/**
 * The guide's sessions as the admin API lists them (module "sessions"), with search; a session opens in
 * AdminEditSessionActivity.
 */
public class AdminSessionsActivity extends ModuleActivity {

    private static final String KEY_PRODUCT_IDENTIFIER = "productIdentifier";

    private SessionsView sessionsView;
    /**
     * Set at the end of the first onResume and never cleared, so every later resume, such as a
     * return from AdminEditSessionActivity, triggers a refresh.
     */
    private boolean resumed = false;

    public static void start(Context context, int guideId, String productIdentifier) {
        Intent intent = new Intent(context, AdminSessionsActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(KEY_PRODUCT_IDENTIFIER, productIdentifier);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_sessions);

        sessionsView = (SessionsView) findViewById(R.id.sessionsView);
        setSupportActionBar(sessionsView.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.SESSIONS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the list loads itself when shown first; coming back from an edit, it reloads
        if (resumed) {
            sessionsView.refresh();
        }
        resumed = true;
        // Runs on every resume, including the first.
        sessionsView.trackSessionsView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_sessions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // The view gets the item first; only items it does not consume go to the superclass.
        return sessionsView.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The view may consume back; the activity closes only when the view returns false.
        if (!sessionsView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
