/*
 * Shows or hides itself, and a child bullet view, based on the session held by its
 * SessionDetailsContext. It evaluates this once after inflation and again on each
 * MyScheduleUpdateEvent delivered on the main thread. It registers with the default EventBus in
 * onFinishInflate and unregisters when detached from the window. Inflating it under any other kind
 * of Context throws.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Visible for limited events with a capacity; otherwise visible only if the session
 * is in My Schedule or is an ad hoc session.
 */
public class EventVisibilityLayout extends LinearLayout {

    private View bullet;
    /**
     * Holds the hosting activity, so the layout can only be inflated inside a
     * SessionDetailsContext.
     */
    private SessionDetailsContext context;

    public EventVisibilityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (context instanceof SessionDetailsContext) {
            this.context = (SessionDetailsContext) context;
        } else {
            throw new RuntimeException("EventVisibilityLayout must be used with SessionDetailsContext!");
        }
    }

    private void refresh() {

        boolean isLimitedEvent = ScheduleUtil.isLimitedEvent(context.session);
        boolean isOfficialEvent = context.session.getMaxCapacity() != null && context.session.getMaxCapacity() > 0; // trust -1 and 0 to be the same

        boolean isRegisteredForLimited = ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isRegistered(this.context, context.session.getId());

        // Because this requires a non-limited session, it is always false whenever isLimitedEvent
        // is true.
        boolean isScheduledForEvent = !ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isAddedToMySchedule(context, context.session.getId());

        // Given the line above, the bullet shows only for a limited session with a capacity above
        // zero that the user is registered for.
        bullet.setVisibility(isLimitedEvent && (isRegisteredForLimited || isScheduledForEvent) && isOfficialEvent ? View.VISIBLE : View.GONE);

        //default visibility to on
        boolean showEvent = true;

        // Hidden only when the session is not a limited event with a capacity above zero, and is
        // neither in My Schedule nor ad hoc. For example, a capacity -1 session added to My
        // Schedule stays visible.
        if (!(isLimitedEvent && isOfficialEvent)
                && !(ScheduleUtil.isAddedToMySchedule(context, context.session.getId()) || ScheduleUtil.isAdHoc(context, context.session.getId(), context.session.getGuideId()))) {
            showEvent = false;
        }

        setVisibility(showEvent ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in onFinishInflate, so a detached view no longer receives
        // updates.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bullet must be found before the first refresh, because refresh sets its visibility.
        bullet = findViewById(R.id.bullet);

        refresh();

        // Registered after the first refresh, so later schedule changes trigger refresh again.
        EventBus.getDefault().register(this);
    }
}
