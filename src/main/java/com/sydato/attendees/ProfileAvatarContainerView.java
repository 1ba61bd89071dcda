/*
 * Animates a collapsing profile header: as the app bar scrolls, the avatar shrinks, fades and
 * moves up while the name slides toward the toolbar and is narrowed to fit. Heights are measured
 * once, on the first global layout, and only after that does the view start listening to offset
 * changes. At the fully expanded and fully collapsed positions it also resizes the toolbar and
 * posts a sticky header event. Only one of the two sticky events is kept at a time.
 */
package com.sydato.attendees;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.eventbus.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Measures itself and calculates how much it should offset its
 *  immediate children when the AppBarLayout is offset.
 */
public class ProfileAvatarContainerView
        extends AppBarLayout
        implements AppBarLayout.OnOffsetChangedListener,
                    ViewTreeObserver.OnGlobalLayoutListener {
    /** Unscrolled fraction (0-1 interval) at which the avatar becomes fully transparent.
     */
    private final static float ZERO_ALPHA_POINT = 0.3F;

    /**
     * Collapsed toolbar height in dp; it is converted to pixels in onGlobalLayout.
     */
    public final static float TOOLBAR_HEIGHT_DP_COLLAPSED = 56;

    public final static int DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP = 16;

    /**
     * Distance in pixels that the bar can scroll: the measured height minus the collapsed toolbar
     * height. It is the divisor used to turn the offset into a fraction.
     */
    private float collapsibleHeight;

    private CircularUserImageView avatar;
    private TextView name;
    private Toolbar toolbar;
    private Display display;
    private float toolbarHeightCollapsed;
    private int nameMarginRight;

    /**
     * About 1.4286 for the 0.3 point, so alpha drops from 1 at fully unscrolled to 0 at a fraction
     * of 0.3.
     */
    private static final float SLOPE = (1 / (1F - ZERO_ALPHA_POINT));

    public ProfileAvatarContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileAvatarContainerView);

        try {
            // Reads the styled right margin for the name as pixels, falling back to
            // DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP; the TypedArray is recycled in finally even if
            // reading throws.
            nameMarginRight = a.getDimensionPixelSize(
                    R.styleable.ProfileAvatarContainerView_action_bar_text_right_margin,
                    DEFAULT_PROFILE_NAME_MARGIN_RIGHT_DP);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        name = (TextView) findViewById(R.id.name);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Display width is later used as the upper bound for the name's width.
        display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        avatar = (CircularUserImageView) findViewById(R.id.avatar);

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * The height is only known after layout, so the offset listener is added here rather than in
     * onFinishInflate. Removing this listener afterwards makes the measurement happen once.
     */
    @Override
    public void onGlobalLayout() {
        toolbarHeightCollapsed = DimensionUtil.dpToPx(getContext(), TOOLBAR_HEIGHT_DP_COLLAPSED);
        collapsibleHeight = getHeight() - toolbarHeightCollapsed;

        addOnOffsetChangedListener(this);
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout barLayout, int verticalOffsetPx) {
        // Equals 1 when fully expanded (offset 0) and 0 at offset -collapsibleHeight. For example,
        // with a collapsible height of 432px and an offset of -216, it gives 0.5.
        float fractionUnscrolled = (verticalOffsetPx + collapsibleHeight) / collapsibleHeight;

        // Clear the previous sticky event so only one header state is
        //  kept in the chain.
        if (verticalOffsetPx == 0) {
            ActionBarUtil.setToolbarHeight(toolbar, (int) toolbarHeightCollapsed);
            clearStickyEvents();
            new HeaderExpandedEvent().postSticky();

        } else if (verticalOffsetPx == getMaxOffset()) {
            ActionBarUtil.setToolbarHeight(toolbar, (int) toolbarHeightCollapsed);
            clearStickyEvents();
            new HeaderCollapsedEvent().postSticky();
        }

        // Title
        float nameX = (name.getLeft() - toolbarHeightCollapsed);
        float nameTx = -1 * nameX * (1 - fractionUnscrolled);
        float nameY = (name.getTop() + 24 * getContext().getResources().getDisplayMetrics().density - (toolbarHeightCollapsed - name.getHeight()) * 0.5F - avatar.getHeight());
        float nameTy = -1 * nameY * (1 - fractionUnscrolled);

        name.setTranslationX(nameTx);
        name.setTranslationY(nameTy);

        // At a fraction of 1 the full display width is allowed; as the bar collapses, the
        // collapsed toolbar height and right margin are taken away in proportion.
        final float maxNameWidth = display.getWidth() - (toolbarHeightCollapsed + nameMarginRight) * (1 - fractionUnscrolled);
        // breakText returns the number of characters that fit in maxNameWidth, so the check below
        // compares character counts.
        float nameWidth = name.getPaint().breakText(name.getText(), 0, name.getText().length(), true, maxNameWidth, null);
        if (name.getText().length() > nameWidth) {
            // Posted so that the width change runs after this offset callback returns.
            name.post(new Runnable() {
                @Override
                public void run() {
                    name.setWidth((int) maxNameWidth);
                }
            });
        }

        // Avatar
        avatar.setScaleX(fractionUnscrolled);
        avatar.setScaleY(fractionUnscrolled);
        // For example, at a fraction of 0.5: 1.4286 × (0.5 − 1) + 1 ≈ 0.29. Below 0.3 the value
        // goes negative and is clamped to 0.
        float alpha = SLOPE * (fractionUnscrolled - 1) + 1;
        avatar.setAlpha(alpha >= 0? alpha: 0);

        float avatarX = (avatar.getTop() + 20 * getContext().getResources().getDisplayMetrics().density - (toolbarHeightCollapsed - avatar.getHeight()) * 0.5F - avatar.getHeight());
        float avatarTx = -1 * avatarX * (1 - fractionUnscrolled);

        avatar.setTranslationY(avatarTx);
    }

    /**
     * Built from R.dimen.toolbar_height, not from toolbarHeightCollapsed; the collapsed event
     * fires only when the offset equals this value exactly.
     */
    private int getMaxOffset(){
        // offset expressed as a negative integer
        int offset =
          -(getHeight() -
            getResources().getDimensionPixelSize(
              R.dimen.toolbar_height));

        return offset;
    }

    private void clearStickyEvents() {
        EventBus.getDefault().removeStickyEvent(HeaderCollapsedEvent.class);
        EventBus.getDefault().removeStickyEvent(HeaderExpandedEvent.class);
    }

    public void setNameMarginRight(int nameMarginRight) {
        this.nameMarginRight = nameMarginRight;
    }

    public static class HeaderCollapsedEvent extends Event {}
    public static class HeaderExpandedEvent extends Event {}
}
