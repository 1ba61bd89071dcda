/*
 * Shows one space as a drawer row: its icon and name, plus a checkmark and active-space label when
 * its uid matches the current space. A click hands the bound space to a new SwitchSpaceInteractor
 * with this row as listener, and a finished switch posts a SpaceDrawerCloseEvent. A long click
 * opens that space's settings and closes the drawer. While attached, the row listens on the
 * default EventBus, so every SpaceChangedEvent re-runs the selection check on the main thread.
 * bindObject reads the child views found in onFinishInflate, so it must run after inflation.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.apps.kafka.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.theme.NotAppThemeThemeable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OuterSpaceItemView extends LinearLayout
        implements Bindable<Space>, NotAppThemeThemeable, SwitchSpaceInteractor.SwitchSpaceListener {

    private Space space;

    private SpaceIconView icon;
    private TextView spaceName;
    private TextView activeSpaceText;
    private CheckmarkView check;

    public OuterSpaceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Both listeners read the space field when clicked, so they act on whichever space was
        // bound most recently.
        setOnLongClickListener((view) -> {
            SpaceSettingsActivity.start(context, space);
            new SpaceDrawerCloseEvent().post();
            return true;
        });

        setOnClickListener((view) -> new SwitchSpaceInteractor(getContext(), this).switchSpace(space));
    }

    private void refreshSelected() {
        // Uids are compared rather than instances, so a separate Space object for the current
        // space still counts as selected.
        if (space.getUid().equals(SpacesManager.get().getCurrentSpace().getUid())) {
            check.setVisibility(VISIBLE);
            activeSpaceText.setVisibility(VISIBLE);
        } else {
            check.setVisibility(GONE);
            activeSpaceText.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with unregister on detach, so rows taken off the window stop receiving events and
        // are not held by the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        refreshSelected();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = (SpaceIconView) findViewById(R.id.spaceIcon);
        spaceName = (TextView) findViewById(R.id.spaceName);
        activeSpaceText = (TextView) findViewById(com.sydato.android.R.id.activeSpaceText);
        check = (CheckmarkView) findViewById(com.sydato.android.R.id.spaceSelectedCheck);

        icon.setCache(false);
        check.setVisibility(VISIBLE);
    }

    @Override
    public void onSpaceSwitchComplete(String spaceUid) {
        new SpaceDrawerCloseEvent().post();
    }

    @Override
    public void onCancelSSOFlow() {

    }

    @Override
    public void bindObject(Space space) {
        icon.setSpace(space);
        spaceName.setText(space.getName());

        this.space = space;

        refreshSelected();
    }
}
