/*
 * Full-screen activity that hosts the tour navigation layout. The static start method puts the
 * guide, tour and start media into the intent, marks the tour as started in preferences, and
 * launches the activity with a slide-in from the bottom. Back presses ask for confirmation before
 * the activity finishes. Leaving slides the screen back out.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.Persistence;

public class TourNavigationActivity extends GuideActivity {

    /**
     * Extra key under which onCreate stores the saved instance state in the intent.
     */
    public static final String EXTRA_SAVED_INSTANCE_STATE = "savedInstanceState";

    private AlertDialog dialog;
    /**
     * Exit button of the confirmation dialog; finishes the activity.
     */
    private DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            TourNavigationActivity.this.finish();
        }
    };

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showDialog() {
        // The dialog is built once and reused on later back presses.
        if (dialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getString(R.string.EXIT_TOUR_CONFIRMATION));
            builder.setPositiveButton(getString(R.string.EXIT), positiveClickListener);
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(getString(R.string.CANCEL), null);

            dialog = builder.create();
        }

        dialog.show();
    }

    public static void start(Activity activity, long guideId, long tourId, long startTourMediaId, String productIdentifier) {

        final Intent intent = new Intent(activity, TourNavigationActivity.class);
        // Guide params are written as extras; the tour id and start media id go under "id" and
        // "trackId".
        new GuideParams((int)guideId).setAsExtras(intent);
        intent.putExtra("id", tourId);
        intent.putExtra("trackId", startTourMediaId);

        final Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_in_from_bottom,
                R.anim.hold)
                .toBundle();

        // The tour is recorded as started before the activity launches.
        Persistence.TOUR_PREFERENCES.get().setTourStarted(productIdentifier, tourId);
        ContextCompat.startActivity(activity, intent, bundle);

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after finish so the exit animation mirrors the entry: this screen slides down while
        // the one below holds.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the dialog's Exit button finishes it.
        showDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before setContentView, so the saved state is already in the intent while the
        // layout is inflated.
        getIntent().putExtra(EXTRA_SAVED_INSTANCE_STATE, savedInstanceState);
        setContentView(R.layout.view_tour_navigation);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog before the activity's window goes away.
        dismissDialog();
        super.onDestroy();
    }
}
