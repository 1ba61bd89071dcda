/*
 * Shows one space's icon and name and lets the user remove it. start passes only the space uid in
 * the intent, onCreate resolves the Space through SpacesManager and binds the views, and the
 * remove button opens a confirmation dialog whose callback runs onRemoveSpace. Removal takes the
 * space out of SpacesManager, then either deletes or unlinks each guide of the space, records an
 * analytics event and closes the screen.
 */
package com.sydato.android.spaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.network.DeleteGuide;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class SpaceSettingsActivity extends ObservableActivity {

    /**
     * Intent extra key that start writes and onCreate reads; both must use this constant or
     * onCreate gets a null uid.
     */
    private static final String SPACE_UID_KEY = "space_uid";

    private SpaceIconView spaceIcon;
    private TextView spaceName;
    private Button removeSpaceButton;

    private Space space;
    private SpaceDao dao;

    private ComponentProgressIndeterminateOverlay progress;

    public static void start(Context context, Space space) {
        Intent intent = new Intent(context, SpaceSettingsActivity.class);
        intent.putExtra(SPACE_UID_KEY, space.getUid());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String spaceUid = getIntent().getStringExtra(SPACE_UID_KEY);

        dao = new GuidebookDatabase(this).newAppSession().getSpaceDao();
        space = SpacesManager.get().getSpace(spaceUid);

        setContentView(R.layout.activity_space_settings);
        getSupportActionBar().setTitle(R.string.SPACE_SETTINGS);

        int iconColor = ContextCompat.getColor(this, R.color.navbar_icon_primary);
        ActionBarUtil.setBackButtonIcon(this, DrawableUtil.tintColorInt(this, R.drawable.ic_arrowback_24, iconColor));

        spaceIcon = findViewById(R.id.spaceIcon);
        spaceName = findViewById(R.id.spaceName);
        removeSpaceButton = findViewById(R.id.removeSpaceButton);
        progress = findViewById(R.id.progress);

        spaceIcon.setSpace(space);
        spaceName.setText(space.getName());

        removeSpaceButton.setOnClickListener(view ->
                RemoveSpaceDialogBuilder.show(view.getContext(), this::onRemoveSpace));

        // default space can't be removed
        boolean isDefaultSpace = space.getUid().equals(getResources().getString(R.string.app_uid));
        removeSpaceButton.setVisibility(isDefaultSpace ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs as the dialog's confirm callback; the progress overlay it shows is never hidden again
     * because finish closes the activity.
     */
    private void onRemoveSpace() {
        progress.setVisibility(View.VISIBLE);
        // SSO-gated spaces also sign the user out, before the space itself is removed.
        if (space.isGatedSsoSpace()) {
            AppStateUtil.onUserSignedOut(this);
        }
        SpacesManager.get().remove(space);

        GuideSet guideSet = GuideSet.forSpace(space.getUid());

        // guides only in this space get deleted; the others just lose this space
        GuideToSpaceRelationWrapper relationWrapper = new GuideToSpaceRelationWrapper(this);
        List<Guide> guidesToDelete = new ArrayList<>();
        for (Guide guide : guideSet) {
            GuideToSpaceRelation relation = relationWrapper.getRelation(guide.getProductIdentifier());
            // Guides with no stored relation are skipped, so they are neither deleted nor updated.
            if (relation == null) {
                continue;
            }

            // A relation that lists one space counts as belonging only to this one, so the whole
            // guide goes. For example, spaces [A] is deleted, while [A, B] becomes [B] and is
            // written back.
            if (relation.getSpaces().size() == 1) {
                guidesToDelete.add(guide);
            } else {
                relation.removeSpace(space);
                relationWrapper.update(relation);
            }
        }

        // Deletions are collected and issued after the loop, so every relation update is written
        // before any DeleteGuide request is made; each request carries this space's uid.
        for (Guide guide : guidesToDelete) {
            new DeleteGuide(guide.getProductIdentifier(), guide.getGuideId(), space.getUid(), this).queueSerial();
        }

        createTrackerEvent();
        finish();
    }

    private void createTrackerEvent() {
        AnalyticsTrackerUtil.trackEvent(new SpaceTrackerEventBuilder(space, "SpaceDeletedFromDevice").build());
    }

    @Override
    public boolean usesChameleon() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar back arrow closes the screen, and the superclass still supplies the
        // return value for every item.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
