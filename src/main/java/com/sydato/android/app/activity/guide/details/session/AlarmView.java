/*
 * Pill-shaped row with a bell, reminder text and a chevron. It appears only when the session on
 * screen can have a reminder, and it opens SetReminderDialog when tapped. Its visibility and the
 * child AlarmTextView are recomputed on each MyScheduleUpdateEvent. A chosen reminder is stored
 * either as an ad hoc schedule alarm or as a regular alarm, depending on the session.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.SdkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmView extends LinearLayout implements View.OnClickListener, AppThemeThemeable {

    private SessionDetailsContext context;
    private ImageView alarmBell;
    private ImageView alarmChevron;
    private AlarmTextView alarmTextView;
    @ColorInt private int appBgd;
    @ColorInt private int appBgdIconSecondary;

    public AlarmView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // In layout previews, setup stops before the cast, leaving context and the colors unset.
        if (isInEditMode()) return;

        this.context = (SessionDetailsContext) context;
        this.appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
        this.appBgd = ContextCompat.getColor(context, R.color.app_bgd);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.alarmTextView = (AlarmTextView) findViewById(R.id.alarm);

        this.alarmBell = (ImageView) findViewById(R.id.alarmBell);
        this.alarmChevron = (ImageView) findViewById(R.id.alarmChevron);
        // Tinting uses the colors held at inflation time. applyTheme only changes the fields, and
        // they are read nowhere except in this method.
        this.alarmBell.setColorFilter(appBgdIconSecondary);
        this.alarmChevron.setColorFilter(appBgdIconSecondary);

        refresh();
        // Stays registered for the view's lifetime and is unregistered in onDetachedFromWindow.
        EventBus.getDefault().register(this);

        // Color for pressed feedback: the background color lightened by 0.08 through ColorUtil.
        int rippleColor = ColorUtil.lightenColorByAmount(appBgd, .08f, true);

        Drawable bgdDrawable;
        // RoundRectShape takes eight radii, an x and y pair for each corner. Filling all eight
        // with the same value rounds every corner equally, and the shape serves as the ripple
        // mask.
        float[] radii = new float[8];
        float radius = getResources().getDimension(R.dimen.pill_corner_radius);
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        if (SdkUtil.isLollipop()) {
            bgdDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), null, new ShapeDrawable(new RoundRectShape(radii, null, null)));
        } else {
            // Below Lollipop there is no ripple. Only the pressed state draws a flat color with
            // square corners, and the unpressed state has no background.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(rippleColor));
            bgdDrawable = stateListDrawable;
        }
        setBackground(bgdDrawable);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        refresh();
        alarmTextView.refresh();
    }

    private void refresh() {
        // Shown when a limited event is registered, when a non-limited event is in My Schedule, or
        // when the session passes the ad hoc alarm check. For example, a limited event that is in
        // My Schedule but not registered stays hidden unless the ad hoc check passes.
        boolean show = (ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isRegistered(context, context.session.getId())) ||
           (!ScheduleUtil.isLimitedEvent(this.context.session) && ScheduleUtil.isAddedToMySchedule(context, context.session.getId())) ||
           (ScheduleUtilKotlin.INSTANCE.shouldShowAdHocAlarm(context, context.session.getId(),context.session.getGuideId().intValue()));

            setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        this.appBgdIconSecondary = appTheme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
        this.appBgd = appTheme.get(ThemeColor.APP_BGD);
    }

    @Override
    public void onClick(View view) {
        SetReminderDialog dialog = new SetReminderDialog(getContext(), context.session.getUserZonedLocalStartTime().toDate(), new SetReminderDialog.Listener() {
            @Override
            public void onReminderSet(int minutes) {
                // Negative minutes from the dialog are ignored: no alarm is stored and the text is
                // not refreshed.
                if(minutes >= 0){
                    // This is the same ad hoc check that refresh and AlarmTextView use, so the
                    // stored alarm matches the source the text is read from.
                    if(ScheduleUtilKotlin.INSTANCE.shouldShowAdHocAlarm(context,context.session.getId(),context.session.getGuideId().intValue())){
                        ScheduleUtil.setAdHocScheduleAlarm(context, minutes, context.session.getId(),context.session.getGuideId().intValue());
                    }else{
                        ScheduleUtil.setAlarm(minutes, context.session, new GuideGuideProvider(context.guide), context, true);
                    }

                    alarmTextView.refresh();
                }
            }
        });
        dialog.show();
    }

}
