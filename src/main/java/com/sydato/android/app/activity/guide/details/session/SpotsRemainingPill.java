/*
 * Shows a session's registration status as a coloured rounded pill: closed, full, or the number of
 * open spots, and hides itself for sessions that are not limited events. The constructor reads
 * default colours from resources and later theme application replaces them. It starts from the
 * session held by the required SessionDetailsContext. While attached to a window it listens on the
 * default EventBus, so a posted LimitedEvent replaces its data and triggers a refresh that calls
 * getMyText again.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.view.XTextView;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.guide.details.session.LimitedEvent;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.ShapeBuilder;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SpotsRemainingPill extends XTextView implements AppThemeThemeable {
    /**
     * The hosting context narrowed to SessionDetailsContext; the constructor throws if the view is
     * inflated anywhere else.
     */
    private final SessionDetailsContext context;
    @ColorInt private int pillBgd;
    @ColorInt private int pillBgdDanger;
    @ColorInt private int rowBgd;
    /**
     * One drawable is shared by every state; only its paint colour changes between refreshes.
     */
    private ShapeDrawable shapeDrawable;
    private LimitedEvent limitedEvent;

    public SpotsRemainingPill(Context context, AttributeSet attrs) {
        super(context, attrs);
        Shape pillShape = ShapeBuilder.roundRect().radius(getResources().getDimension(R.dimen.pill_corner_radius)).build();
        shapeDrawable = new ShapeDrawable(pillShape);
        pillBgd = ContextCompat.getColor(context, R.color.pill_bgd);
        pillBgdDanger = ContextCompat.getColor(context, R.color.danger_primary);
        rowBgd = ContextCompat.getColor(context, R.color.row_bgd);
        if (context instanceof SessionDetailsContext) {
            this.context = (SessionDetailsContext) context;
        } else {
            throw new RuntimeException("SpotsRemainingPill requires a SessionDetailsContext!");
        }
        // Initial data comes from the context's session until an EventBus update replaces it.
        limitedEvent = this.context.session;
    }

    /**
     * Recolours and returns the same shared instance rather than a new drawable, so the last call
     * decides the pill colour.
     */
    private Drawable makeBackgroundDrawable(@ColorInt int color) {
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        pillBgd = theme.get(ThemeColor.PILL_BGD);
        pillBgdDanger = theme.get(ThemeColor.DANGER_PRIMARY);
        rowBgd = theme.get(ThemeColor.ROW_BGD);
    }

    @Override
    protected String getMyText() {
        // Visibility is decided by the context's session, while the status text comes from the
        // possibly newer limitedEvent received from the bus.
        if (limitedEvent != null && ScheduleUtil.isLimitedEvent(context.session)) {
            // Text on the danger background defaults to white and switches to black when the
            // danger colour is bright, keeping contrast.
            int mendicantGray = ContextCompat.getColor(context, android.R.color.white);
            if (ColorUtil.isBright(pillBgdDanger)) {
                mendicantGray = ContextCompat.getColor(context, android.R.color.black);
            }

            setVisibility(VISIBLE);

            EventLimitedData limitedData = new EventLimitedData(limitedEvent);

            if (!limitedData.getCanRegister()) {
                setBackground(makeBackgroundDrawable(pillBgdDanger));
                setTextColor(mendicantGray);
                return getResources().getString(R.string.REGISTRATION_CLOSED);
            } else if (limitedData.getMaxCapacity() > 0 && limitedData.getOpenSpaces() == 0) {
                setBackground(makeBackgroundDrawable(pillBgdDanger));
                setTextColor(mendicantGray);
                return getResources().getString(R.string.FULL);
            } else if (limitedData.getMaxCapacity() > 0) {
                setBackground(makeBackgroundDrawable(pillBgd));
                setTextColor(rowBgd);
                // For example capacity 10 with 3 open spaces selects the plural form for 3 and
                // passes 3 as the format argument.
                return getResources().getQuantityString(R.plurals.SESSION_SPOTS, limitedData.getOpenSpaces(), limitedData.getOpenSpaces());
            } else {
                // Returning null leaves visibility and background unchanged from the previous
                // state.
                return null;
            }
        } else {
            setVisibility(GONE);
            return "";
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment and undone on detach, so a detached pill receives no
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so refresh can touch the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LimitedEvent limitedEvent) {
        this.limitedEvent = limitedEvent;
        refresh();
    }
}
