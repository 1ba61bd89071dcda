/*
 * Full-screen screen for one tour stop's photos. start passes the guide and the stop id as extras.
 * onCreate sets the layout and an action bar whose up button, drawn as a close icon, finishes the
 * activity.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.ActionBarUtil;

/** The photos of one tour stop, paged full screen. */
public class TourGalleryActivity extends ObservableActivity {

    public static void start(Activity activity, long guideId, long tourStopId) {
        Intent intent = new Intent(activity, TourGalleryActivity.class);
        // GuideParams takes an int, so the long guide id is narrowed by the cast. The stop id
        // travels under the plain "id" key.
        new GuideParams((int) guideId).setAsExtras(intent);
        intent.putExtra("id", tourStopId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tour_gallery);

        // The action bar can be absent, hence the null check. The title is hidden so that only the
        // close icon shows.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24, R.color.navbar_icon_primary);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes, which returns to whatever screen started the gallery.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
