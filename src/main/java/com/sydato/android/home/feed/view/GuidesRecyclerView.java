/*
 * Shows a list of home guides in one of two presentations. In row mode it is a vertical list of
 * row views with a tinted keyline divider; in card mode it is a horizontal strip of card views
 * with side padding and snapping. Each presentation has its own adapter, and setUsingRows switches
 * the adapter, padding, orientation and divider together, so setItems must go to whichever adapter
 * is current. Both adapters share one diff delegate and receive the same method type. applyTheme
 * only retints the divider while rows are in use.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.sydato.android.R;
import com.sydato.android.home.feed.util.StartSnapHelper;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideDownloading;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import java.util.List;

public class GuidesRecyclerView extends GuidebookRecyclerView implements AppThemeThemeable {
    /**
     * Each mode keeps its own adapter, so switching modes reattaches an adapter that still holds
     * whatever items it was last given.
     */
    private GuideCardAdapter<GuideRowView> rowAdapter = new GuideCardAdapter<>(R.layout.home_feed_guide_item_row);
    private GuideCardAdapter<GuideCardView> cardAdapter = new GuideCardAdapter<>(R.layout.home_guide_item_card);
    private RecyclerView.ItemAnimator animator = createRowAnimator();

    private SharedPreferences sharedPreferences;
    private SnapHelper snapHelper;

    private boolean usingRows = false;
    private Drawable divider;

    public GuidesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The diffDelegate field is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        rowAdapter.setDiffDelegate(diffDelegate);
        cardAdapter.setDiffDelegate(diffDelegate);

        snapHelper = new StartSnapHelper();
        // The snap helper stays attached in both modes; only the orientation and adapter change
        // with the mode.
        snapHelper.attachToRecyclerView(this);

        // Nested scrolling is turned off so this list does not share scroll events with an
        // enclosing scrolling parent.
        setNestedScrollingEnabled(false);
        divider = ContextCompat.getDrawable(getContext(), R.drawable.row_keyline);
        // mutate gives this view its own drawable state, so the color filter below does not tint
        // other drawables loaded from the same resource.
        divider = divider.mutate();
        divider.setColorFilter(ContextCompat.getColor(context, R.color.card_keyline), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Casts the current layout manager, so a LinearLayoutManager must already be set before
     * setUsingRows is called; rows scroll vertically, cards horizontally.
     */
    private void changeLayoutManager(boolean usingRows) {
        ((LinearLayoutManager)getLayoutManager()).setOrientation(usingRows ? LinearLayoutManager.VERTICAL :
                LinearLayoutManager.HORIZONTAL);
    }

    private RecyclerView.ItemAnimator createRowAnimator() {
        RecyclerView.ItemAnimator animator = new FadeInAnimator();
        animator.setAddDuration(300);
        animator.setChangeDuration(0);
        animator.setMoveDuration(300);
        animator.setRemoveDuration(500);
        return animator;
    }

    /**
     * Cards get the medium horizontal padding on both sides and rows get none;
     * setClipToPadding(false) lets items scroll into the padded area instead of being cut off at
     * its edge.
     */
    private void updatePadding(boolean isRowView) {
        Resources resources = getResources();
        int horizontalPadding = isRowView ? 0 : resources.getDimensionPixelSize(R.dimen.base_h_padding_medium);
        setPadding(
                isRowView ? 0 : resources.getDimensionPixelSize(R.dimen.base_h_padding_medium),
                0,
                horizontalPadding,
                0
        );
        setClipToPadding(false);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // In card mode no divider is shown, so the tint is skipped; the retinted divider is kept
        // in the field and reused when setUsingRows switches back to rows.
        if (usingRows) {
            divider = divider.mutate();
            divider.setColorFilter(theme.get(ThemeColor.CARD_KEYLINE), PorterDuff.Mode.SRC_IN);
            setDivider(divider);
        }
    }

    public int getMaxRowLength() {
        return getResources().getInteger(R.integer.app_home_max_guide_rows);
    }

    /**
     * Items go only to the adapter active now.
     */
    public void setItems(List<HomeGuide> guides) {
        if (usingRows) {
            rowAdapter.setItems(guides);
        } else {
            cardAdapter.setItems(guides);
        }
    }

    public void setMethodType(String methodType) {
        rowAdapter.setMethodType(methodType);
        cardAdapter.setMethodType(methodType);
    }

    public void setUsingRows(boolean usingRows) {
        // The mode is stored first, so later setItems and applyTheme calls target the matching
        // adapter and divider; in card mode the divider is set to null, which removes it.
        this.usingRows = usingRows;

        if (usingRows) {
            setAdapter(rowAdapter);
        } else {
            setAdapter(cardAdapter);
        }

        updatePadding(usingRows);
        changeLayoutManager(usingRows);
        setDivider(usingRows ? divider : null);
    }

    /**
     * Items are matched by id. Contents count as the same only if equals holds and both guides
     * either are or are not HomeGuideDownloading. A guide that moves into or out of the
     * downloading type is therefore rebound even when equals reports the two as equal.
     */
    private BindableAdapter.DiffDelegate<HomeGuide> diffDelegate = new BindableAdapter.DiffDelegate<HomeGuide>() {
        @Override
        public boolean areItemsTheSame(HomeGuide left, HomeGuide right) {
            return left.getId() == right.getId();
        }

        @Override
        public boolean areContentsTheSame(HomeGuide left, HomeGuide right) {
            return left.equals(right)
                   && guideClassesMatch(left, right);
        }

        private boolean guideClassesMatch(HomeGuide left, HomeGuide right) {
            return (left instanceof HomeGuideDownloading
                && right instanceof HomeGuideDownloading)
                    || (!(left instanceof HomeGuideDownloading)
                    && !(right instanceof HomeGuideDownloading));
        }
    };
}
