/*
 * Home feed card that shows a header and a list of guides in one of two layouts: a cards
 * RecyclerView with edge gradient masks, or a rows RecyclerView inside a styled CardView.
 * bindObject binds the header and swaps in downloading versions of guides from the current space's
 * GuideSet. setItems then picks the layout by item count and cross-fades between the two
 * containers when that choice changes. The usingRows flag records which container is live. While
 * attached, GuideSet update and removal events re-bind the last item, so the list tracks
 * downloads.
 */
package com.sydato.android.home.feed.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.feed.view.header.GuidesCardHeaderView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.themeable.ChameleonGBCardView;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuidesCard<T extends GuidesItem> extends HomeCard<T> {

    private FrameLayout recyclerViewCardsContainer;
    private CardView recyclerViewRowsContainer;
    private GuidesRecyclerView rowsRecyclerView;
    private GuidesRecyclerView cardsRecyclerView;

    private View foregroundMaskStart;
    private View foregroundMaskEnd;

    private GuidesCardHeaderView headerView;

    /**
     * Which layout is live. It starts false, matching the constructor, which leaves the cards
     * container visible and hides the rows container.
     */
    private boolean usingRows;

    private int coverWidth;
    private int iconWidth;

    private List<HomeGuide> items;

    /**
     * Last bound item. GuideSet events re-bind it, and bindObject compares the new item against it
     * to detect a new card.
     */
    private T currentItem;

    private GuideSet guideSet;

    public GuidesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Both containers and both lists are built in code. Each list sits in its own container,
        // and the two masks are stacked over the cards list inside a FrameLayout.
        this.recyclerViewCardsContainer = createRecyclerViewCardsContainer(context, attrs);
        this.recyclerViewRowsContainer = createRecyclerViewRowsContainer(context, attrs);
        this.rowsRecyclerView = createRecyclerView(context, attrs, true);
        this.cardsRecyclerView = createRecyclerView(context, attrs, false);
        this.foregroundMaskStart = createForegroundMask(context, attrs, true);
        this.foregroundMaskEnd = createForegroundMask(context, attrs, false);
        this.headerView = createHeaderView(context, attrs);

        recyclerViewRowsContainer.addView(rowsRecyclerView);
        recyclerViewCardsContainer.addView(cardsRecyclerView);
        recyclerViewCardsContainer.addView(foregroundMaskStart);
        recyclerViewCardsContainer.addView(foregroundMaskEnd);

        recyclerViewRowsContainer.setVisibility(View.GONE);

        // Children are added in the order header, cards container, rows container.
        addView(headerView);
        addView(recyclerViewCardsContainer);
        addView(recyclerViewRowsContainer);

        coverWidth = getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_cover_width);
        iconWidth = getResources().getDimensionPixelSize(R.dimen.app_home_guide_card_icon_width);
    }

    /**
     * Fades a view over 300 ms. Fade-in starts from alpha 0 after the given delay and decelerates;
     * fade-out starts from alpha 1 at once and accelerates. Both make the view visible first, and
     * the end listener sets the final alpha and visibility, which is GONE after a fade-out.
     */
    private void animate(final View view, final boolean visible, int startDelay) {
        view.setAlpha(visible ? 0f : 1f);
        view.setVisibility(View.VISIBLE);

        BaseInterpolator interpolator = visible ? new DecelerateInterpolator() : new AccelerateInterpolator();

        view.animate().alpha(visible ? 1f : 0f)
                .setInterpolator(interpolator)
                .setStartDelay(startDelay)
                .setDuration(300L)
                .setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setAlpha(visible ? 1f : 0f);
                        view.setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }).start();
    }

    private void animateIn(View view) {
        // The 300 ms delay equals the fade duration. Paired with animateOut, the outgoing view
        // fades during 0 to 300 ms and the incoming one during 300 to 600 ms, so the two never
        // overlap.
        animate(view, true, 300);
    }

    private void animateOut(View view) {
        animate(view, false, 0);
    }

    /**
     * Builds a gradient overlay for one edge of the cards list. The app background color shifted
     * by 0.03 fades to the same color at alpha 0. The start mask sits on the left and runs opaque
     * to clear; the end mask sits on the right and runs clear to opaque. When the gradients
     * resource flag is false, the mask gets a 0x0 size.
     */
    private View createForegroundMask(Context context, AttributeSet attrs, boolean start) {
        View view = new View(context, attrs);

        int backgroundColor = ContextCompat.getColor(context, R.color.app_bgd);
        int gradientSeedColor = ColorUtil.lightenOrDarkenColorByAmount(backgroundColor, 0.03f, true);
        int transparentColor = ColorUtil.applyAlpha(gradientSeedColor, 0);

        int mainColor = start ? gradientSeedColor : transparentColor;
        int secondColor = start ? transparentColor : gradientSeedColor;

        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{mainColor, secondColor});
        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        ViewCompat.setBackground(view, background);
        FrameLayout.LayoutParams layoutParams;
        if (getResources().getBoolean(R.bool.app_home_show_guides_card_gradients)) {
            layoutParams = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(context, 12f),
                    FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            // Hide view
            layoutParams = new FrameLayout.LayoutParams(0, 0);
        }

        layoutParams.gravity = start ? Gravity.LEFT : Gravity.RIGHT;
        view.setLayoutParams(layoutParams);
        return view;
    }

    private GuidesCardHeaderView createHeaderView(Context context, AttributeSet attrs) {
        GuidesCardHeaderView headerView = new GuidesCardHeaderView(context, attrs);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        return headerView;
    }

    private GuidesRecyclerView createRecyclerView(Context context, AttributeSet attrs, boolean usingRows) {
        GuidesRecyclerView recyclerView = new GuidesRecyclerView(context, attrs);
        recyclerView.setUsingRows(usingRows);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only the cards list gets a bottom margin. The rows list relies on the margins of its
        // CardView container.
        layoutParams.bottomMargin = usingRows ? 0 :
                getResources().getDimensionPixelSize(R.dimen.base_v_padding_super_tight);
        recyclerView.setLayoutParams(layoutParams);

        return recyclerView;
    }

    private FrameLayout createRecyclerViewCardsContainer(Context context, AttributeSet attrs) {
        FrameLayout recyclerViewContainer = new FrameLayout(context, attrs);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerViewContainer.setLayoutParams(layoutParams);
        return recyclerViewContainer;
    }

    /**
     * The rows container is a themed card with the Card style, elevation, corner radius, no compat
     * padding, and equal left and right margins.
     */
    private CardView createRecyclerViewRowsContainer(Context context, AttributeSet attrs) {
        ChameleonGBCardView recyclerViewContainer = new ChameleonGBCardView(context, attrs);
        StyleUtil.setStyle(recyclerViewContainer, R.style.Card);
        recyclerViewContainer.setCardElevation(getResources().getDimension(R.dimen.card_elevation));
        recyclerViewContainer.setRadius(getResources().getDimensionPixelSize(R.dimen.home_corner_radius));
        recyclerViewContainer.setUseCompatPadding(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding_super_tight);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding_extra_tight);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        layoutParams.rightMargin = layoutParams.leftMargin;
        recyclerViewContainer.setLayoutParams(layoutParams);
        return recyclerViewContainer;
    }

    /**
     * Returns a new list in the same order. Each guide that is in the set and whose entry is a
     * GuideDownloading is replaced by a HomeGuide built from that entry. The input list is not
     * modified.
     */
    private List<HomeGuide> replaceDownloadingGuides(List<HomeGuide> guides) {
        List<HomeGuide> finalGuides = new ArrayList<>();
        for (int i = 0; i < guides.size(); i++) {
            HomeGuide homeGuide = guides.get(i);

            if (guideSet.contains(homeGuide.getId()) &&
                    guideSet.get(homeGuide.getProductIdentifier()) instanceof GuideDownloading) {
                homeGuide = HomeGuideFactory.utilGuideToHomeGuide(
                        guideSet.get(homeGuide.getProductIdentifier()));
            }

            finalGuides.add(homeGuide);
        }
        return finalGuides;
    }

    private void setItems(List<HomeGuide> items, boolean isNewCard) {
        this.items = replaceDownloadingGuides(items);

        // An empty list hides the whole card.
        setIsShowing(this.items.size() > 0);

        // Same layout as before: refresh only that list, and scroll the cards list to the start
        // only for a newly bound item. A change of layout fills the target list and cross-fades to
        // its container; switching to cards always scrolls to the start.
        if (usingRows == shouldUseRows(this.items.size())) {
            if (usingRows) {
                rowsRecyclerView.setItems(this.items);
            } else {
                cardsRecyclerView.setItems(this.items);
                if (isNewCard) {
                    cardsRecyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        } else if (shouldUseRows(this.items.size())) {
            usingRows = true;
            rowsRecyclerView.setItems(this.items);
            animateIn(recyclerViewRowsContainer);
            animateOut(recyclerViewCardsContainer);
        } else {
            usingRows = false;
            cardsRecyclerView.setItems(this.items);
            cardsRecyclerView.getLayoutManager().scrollToPosition(0);
            animateIn(recyclerViewCardsContainer);
            animateOut(recyclerViewRowsContainer);
        }
    }

    /**
     * Rows are used when the count fits the rows list's max length. For example, with a max of 4,
     * three items use rows and five use cards; zero items also gives rows.
     */
    private boolean shouldUseRows(int itemCount) {
        return itemCount <= rowsRecyclerView.getMaxRowLength();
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

    /**
     * Any GuideSet change re-binds the same item, so isNewCard is false and the scroll position is
     * kept unless the layout switches.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void onEvent(GuideSetUpdated event) {
        bindObject(currentItem);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void onEvent(GuideSetUpdated.Removed event) {
        bindObject(currentItem);
    }

    @Override
    public void bindObject(T object) {
        // The set is fetched for the space current at bind time, before setItems uses it in
        // replaceDownloadingGuides.
        guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());

        boolean isNewCard = false;
        // On the first bind currentItem is null, so equals returns false and the card counts as
        // new.
        if (!object.equals(currentItem)) {
            isNewCard = true;
        }

        this.currentItem = object;
        headerView.bindObject(object);
        items = object.getGuides();
        // Both lists get the card type as their method type, so it is ready whichever layout
        // setItems picks.
        rowsRecyclerView.setMethodType(object.getCardType());
        cardsRecyclerView.setMethodType(object.getCardType());
        setItems(items, isNewCard);
    }
}
