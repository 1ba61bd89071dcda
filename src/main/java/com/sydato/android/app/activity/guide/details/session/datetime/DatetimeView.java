/*
 * Callout that shows a session's date and time range in four optional text slots plus a divider.
 * When attached, it reads the session from its SessionDetailsContext and converts the times to the
 * user's zone. It then picks a view model by three tests: whether there is an end time, whether
 * the session is all-day, and whether start and end fall on the same date. The model's strings are
 * copied into the slots, and empty ones are hidden. Child views are looked up in onFinishInflate,
 * which runs before attach, and both steps are skipped in the layout editor.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBCallout;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class DatetimeView extends ChameleonGBCallout {

    private TextView boldLeft;
    private TextView left;
    private TextView boldRight;
    private TextView right;
    private View divider;
    private View dividerKeylineTop;
    private View dividerKeylineBottom;
    private ImageView icon;

    /**
     * Keyline and icon color: a resource default from the constructor, replaced by applyTheme, and
     * applied to views only in onFinishInflate.
     */
    @ColorInt private int calloutBorder;

    public DatetimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        calloutBorder = ContextCompat.getColor(context, R.color.callout_border);
    }

    /**
     * With no end time the result is AllDay or NoEndTime; with equal start and end dates it is
     * AllDay or SameDay; otherwise it is MultiDay. For example, 09:00 to 17:00 on one date becomes
     * SameDay, while 22:00 to 02:00 the next day becomes MultiDay.
     */
    private ViewModel getViewModel() {
        SessionDetailsContext sessionDetailsContext = (SessionDetailsContext) getContext();
        GuideEvent session = sessionDetailsContext.session;
        // Runs before the user-zoned getters below, passing the guide's time zone.
        session.initDates(sessionDetailsContext.guide.getDateTimeZone());

        LocalDateTime userZonedLocalStartTime = session.getUserZonedLocalStartTime();
        LocalDate startDate = userZonedLocalStartTime.toLocalDate();
        org.joda.time.LocalTime startTime = userZonedLocalStartTime.toLocalTime();

        LocalDateTime userZonedLocalEndTime = session.getUserZonedLocalEndTime();

        // case: no end time
        if (null == userZonedLocalEndTime) {
            if (session.getAllDay()) {
                return new AllDay(startDate);
            } else {
                return new NoEndTime(startDate, startTime);
            }
        }

        LocalDate endDate = userZonedLocalEndTime.toLocalDate();

        // case: same day
        if (startDate.equals(endDate)) {
            if (session.getAllDay()) {
                return new AllDay(startDate);
            } else {
                // The end time is read only here; an all-day session on one date ignores it.
                org.joda.time.LocalTime endTime = userZonedLocalEndTime.toLocalTime();
                return new SameDay(startDate, startTime, endTime);
            }
        }

        // case: multi day
        return new MultiDay(userZonedLocalStartTime, userZonedLocalEndTime, session.getAllDay());
    }

    private void setDivider(boolean shouldShow) {
        divider.setVisibility(shouldShow ? VISIBLE : GONE);
    }

    /**
     * Null or empty text hides the view entirely; otherwise the view is shown and filled.
     */
    private static void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    @Override public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        calloutBorder = appTheme.get(ThemeColor.CALLOUT_BORDER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) return;

        // Rebuilt on each attach, so dates relative to today reflect the moment of attaching.
        ViewModel viewModel = getViewModel();

        setText(boldLeft, viewModel.getBoldLeft());
        setText(left, viewModel.getLeft());
        setText(boldRight, viewModel.getBoldRight());
        setText(right, viewModel.getRight());

        // Divider visibility follows the model: MultiDay returns true, while AllDay and SameDay
        // return false.
        setDivider(viewModel.getShowDivider());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        boldLeft = (TextView) findViewById(R.id.bold_left);
        left = (TextView) findViewById(R.id.left);
        boldRight = (TextView) findViewById(R.id.bold_right);
        right = (TextView) findViewById(R.id.right);
        divider = findViewById(com.sydato.chat.R.id.divider);
        dividerKeylineTop = findViewById(R.id.dividerKeylineTop);
        dividerKeylineBottom = findViewById(R.id.dividerKeylineBottom);
        icon = (ImageView) findViewById(R.id.icon);

        // Tints both keylines and the icon with the border color current at inflation.
        dividerKeylineTop.setBackgroundColor(calloutBorder);
        dividerKeylineBottom.setBackgroundColor(calloutBorder);
        icon.setColorFilter(calloutBorder);
    }

}
