/*
 * Text line that shows the reminder set for the session on screen. It re-reads its text whenever a
 * MyScheduleUpdateEvent arrives on the EventBus.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.XTextView;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.util.GlobalsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmTextView extends XTextView {

    private final SessionDetailsContext context;

    public AlarmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requires the view to be inflated with a SessionDetailsContext.
        this.context = (SessionDetailsContext) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This registration pairs with the unregister call in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getMyText() {
        if (isInEditMode()) {
            return "NONE";
        } else {
            long eventId = context.getId();

            // Sessions that pass the ad hoc alarm check read their alarm through the global guide
            // id. All other sessions read it through the app session's my-schedule DAO. Both paths
            // use the same event id from the context.
            if (ScheduleUtilKotlin.INSTANCE.shouldShowAdHocAlarm(context, context.session.getId(), context.session.getGuideId().intValue())) {
                return ScheduleUtil.getAlarmText(eventId, GlobalsUtil.GUIDE_ID, context, false, true);
            } else {
                return ScheduleUtil.getAlarmText(eventId, Persistence.APP_SESSION.get().getMyScheduleItemDao(), context, false, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        // Runs on the main thread, as view updates require. The log line builds the text once more
        // before refresh builds it again.
        LogUtil.d("AlarmTextView", "updated text: "+getMyText());
        refresh();
    }
}
