/*
 * List row for the reminder dialog. It is bound to a minute count, shows that count as text from
 * ScheduleUtil.getAlarmText, and posts a ReminderTimeSelectedEvent with the count when clicked.
 * Its background comes from the app theme, as a state list of row colours.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBCompatTextView;
import com.sydato.ui.util.StateListDrawableUtil;

import org.greenrobot.eventbus.EventBus;

public class SetReminderDialogItem extends ChameleonGBCompatTextView implements Bindable<Long>, View.OnClickListener, AppThemeThemeable {

    private static final int ONE_HOUR = 60;
    private static final int ONE_DAY = 1440;
    private static final int ONE_WEEK = 10080;

    /**
     * Set by bindObject and sent by onClick, so a click before binding posts 0.
     */
    private long minutes;

    public SetReminderDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String getTextForTime(long minutes) {
        // Narrowed to int for the alarm-text helper, which is given the application context.
        return ScheduleUtil.getAlarmText((int) minutes, getContext().getApplicationContext());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        int defaultBackgroundColor = theme.get(ThemeColor.ROW_BGD_PRESSED);
        int selectedBackgroundColor = theme.get(ThemeColor.ROW_BGD);
        int focusedBackgroundColor = theme.get(ThemeColor.ROW_BGD_SELECTED);

        // Maps state sets to colours in order: pressed uses ROW_BGD_PRESSED, not pressed uses
        // ROW_BGD, and selected uses ROW_BGD_SELECTED.
        setBackground(StateListDrawableUtil.fromStates(new int[][]{
                {android.R.attr.state_pressed},
                {-android.R.attr.state_pressed},
                {android.R.attr.state_selected}
            }, new int[]{
                defaultBackgroundColor,
                selectedBackgroundColor,
                focusedBackgroundColor
            }
        ));
    }

    @Override
    public void onClick(View v) {
        // SetReminderDialog receives this on the main thread once it is shown and registered.
        EventBus.getDefault().post(new ReminderTimeSelectedEvent(minutes));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The click listener is attached once inflation has finished.
        setOnClickListener(this);
    }

    @Override
    public void bindObject(Long minutes) {
        // Stored for onClick before the label is set from the same value.
        this.minutes = minutes;
        setText(getTextForTime(minutes));
    }
}
