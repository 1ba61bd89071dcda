/*
 * Screen that hosts a SupportView under a toolbar with an up arrow and a support title, for one
 * guide whose id travels in GuideParams extras. start builds and fires the intent, onCreate
 * inflates the layout and looks up the view, and onResume calls trackSupportView on it.
 */
package com.sydato.android.admin.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;

/**
 * Ways to reach support (email, phone, the help page) for a guide's admins, in a SupportView.
 */
public class AdminSupportActivity extends ModuleActivity {

    /**
     * Assigned in onCreate; onResume can rely on it because the platform always runs onCreate
     * before onResume.
     */
    private SupportView supportView;

    public static void start(Context context, int guideId) {
        Intent intent = new Intent(context, AdminSupportActivity.class);
        // The guide id goes into the intent through GuideParams, so it reaches the new screen with
        // the launch.
        new GuideParams(guideId).setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_support);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.GUIDEBOOK_SUPPORT);

        supportView = (SupportView) findViewById(R.id.supportView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only after creation, so returning to this screen from
        // another one calls trackSupportView again.
        supportView.trackSupportView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
