package com.sydato.android.feature.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DimensionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A bubble next to the user's avatar telling how many unread alerts they have; hidden when there are none.
 */
public class NotificationAlertView extends FrameLayout {

    private final TextView bubble;
    private AnchorViewInfo anchorViewInfo;
    private int horizontalMargin = 0;

    public NotificationAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bubble = (TextView) inflate(context, R.layout.view_notification_alert, null);
        addView(bubble);
        bubble.setOnClickListener(v -> setVisibility(GONE));
        setVisibility(GONE);
    }

    private int getNumUnread() {
        if (GlobalsUtil.CURRENT_USER == null) {
            return 0;
        }
        return new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId()).getNumUnread();
    }

    public void setAnchorViewInfo(AnchorViewInfo anchorViewInfo) {
        this.anchorViewInfo = anchorViewInfo;
    }

    public void setHorizontalMarginDp(float marginDp) {
        horizontalMargin = DimensionUtil.dpToPx(getContext(), marginDp);
    }

    /**
     * Re-reads the unread alerts and places the bubble at its anchor, fading it in if asked.
     */
    public void refresh(boolean animate) {
        int numUnread = getNumUnread();
        if (numUnread <= 0 || anchorViewInfo == null) {
            setVisibility(GONE);
            return;
        }

        bubble.setText(getResources().getQuantityString(R.plurals.NEW_ALERTS, numUnread, numUnread));

        LayoutParams params = (LayoutParams) bubble.getLayoutParams();
        params.topMargin = anchorViewInfo.getTop();
        int margin = horizontalMargin + anchorViewInfo.getHorizontalMargin();
        if (anchorViewInfo.getAlignment() == AnchorViewInfo.ALIGNMENT.END) {
            params.gravity = Gravity.TOP | Gravity.END;
            params.setMarginEnd(Math.max(getWidth() - anchorViewInfo.getAnchorEdge(), 0) + margin);
        } else {
            params.gravity = Gravity.TOP | Gravity.START;
            params.setMarginStart(anchorViewInfo.getAnchorEdge() + margin);
        }
        bubble.setLayoutParams(params);

        if (animate && getVisibility() != VISIBLE) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
        setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlertChangedEvent event) {
        refresh(false);
    }
}
