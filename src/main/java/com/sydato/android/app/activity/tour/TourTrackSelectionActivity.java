/*
 * Lists the audio tracks of one tour so the user can pick one; each row is a TourTrackItemView.
 * start puts the guide id into the intent through GuideParams and the tour id as the string extra
 * "id". onCreate reads both back, opens the guide's tour persistence and fills the adapter with
 * the tour's tracks. The up button finishes the screen.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

public class TourTrackSelectionActivity extends ObservableActivity {

    /**
     * 0 means no guide: onCreate then leaves tourPersistence null and the list empty.
     */
    private long guideId = 0;
    private long tourId;
    private String productIdentifier;

    private GuideTour tour;
    private LinearLayout trackList;

    private GuidebookRecyclerView tourTrackRecyclerView;
    private BindableAdapter<GuideTourMediaTrack, TourTrackItemView> tourTrackAdapter;

    private TourPreferences tourPreferences;
    private TourPersistence tourPersistence;

    private TourMetrics tourMetrics;

    /**
     * Parses the extras the same way as TourTrackItemView. An unparsable tour id throws inside the
     * try and is swallowed, so tourId stays 0.
     */
    private void extractIntentExtras() {
        if (this.getIntent() == null) {
            return;
        }

        Bundle extras = this.getIntent().getExtras();

        if (extras == null) {
            return;
        }

        try {
            Guide guide = new GuideParams(extras).getGuide();
            guideId = guide != null ? guide.getGuideId() : 0;

            productIdentifier = guide != null ?guide.getProductIdentifier() : "";

            String tourIdString = extras.getString("id", "");
            tourId = !TextUtils.isEmpty(tourIdString) ? Long.valueOf(tourIdString) : 0;
        } catch (RuntimeException ignored) {}
    }

    public static void start(Context context, long guideId, long tourId) {
        Intent intent = new Intent(context, TourTrackSelectionActivity.class);
        // The guide id is cast to int for GuideParams, so only ids within int range arrive
        // unchanged.
        GuideParams guideParams = new GuideParams((int)guideId);
        guideParams.setAsExtras(intent);
        // Stored as a decimal string because both readers parse the "id" extra with
        // extras.getString and Long.valueOf.
        intent.putExtra("id", Long.toString(tourId));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_tour_track_selection);

        // Extras must be read before persistence is opened, because the guideId check on the next
        // lines decides whether it is opened at all.
        this.extractIntentExtras();

        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = guideId > 0 ? Persistence.TOUR_PERSISTENCE.get(guideId) : null;

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(R.string.select_audio_track);
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tourTrackRecyclerView = (GuidebookRecyclerView) this.findViewById(R.id.tourTrackRecyclerView);
        int dividerColor = AppThemeUtil.getColor(this, R.color.row_keyline);
        tourTrackRecyclerView.setDivider(dividerColor);
        tourTrackRecyclerView.setLastDivider(dividerColor);
        // Each row inflates tour_track_item, whose root view is a TourTrackItemView bound to one
        // GuideTourMediaTrack.
        tourTrackAdapter = new BindableAdapter<>(R.layout.tour_track_item);
        tourTrackRecyclerView.setAdapter(tourTrackAdapter);

        if(tourPersistence != null) {
            // The tour is looked up by the id from the intent, and its stored id is then used to
            // fetch the tracks.
            tour = tourPersistence.getGuideTour(tourId);
            List<GuideTourMediaTrack> tracks = tourPersistence.getTourMediaTracks(tour.getId());

            tourTrackAdapter.setItems(tracks);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, but the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) this.finish();
        return super.onOptionsItemSelected(item);
    }
}
