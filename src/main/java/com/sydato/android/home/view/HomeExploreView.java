/*
 * The explore page of the home pager, built on HomeCoordinatorLayout. After inflation it finds its
 * recycler and app bar, and when login is enabled it anchors the notification alert to the header
 * avatar. smoothScrollToTop uses the two saved views to return the page to its top.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.feature.alert.AnchorViewInfo;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.view.HomeBottomNavigationView;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.component.CurrentUserView;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

public class HomeExploreView extends HomeCoordinatorLayout implements HomeBottomNavigationView.TabSelectionListener {

    private ExploreRecyclerView recyclerView;
    private HomeAppBarLayout appBar;

    public HomeExploreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        NotificationAlertView notificationAlertView = findViewById(R.id.exploreAlertView);
        // The recycler id comes from the chat module's R class, not this app's.
        recyclerView = findViewById(com.sydato.chat.R.id.recyclerView);
        appBar = findViewById(R.id.exploreAppBar);

        // This matches HomeCollapsingToolbar, which hides the avatar when login is disabled; the
        // alert is then never anchored.
        if (Build.isLoginEnabled(getContext())) {
            // Anchor the alert to the avatar once the alert view has been laid out
            LayoutUtil.afterLayout(notificationAlertView, () -> {
                // Found by the id that HomeCollapsingToolbar assigns, searching this layout's
                // descendants.
                CurrentUserView anchorView = findViewById(R.id.homeHeaderAvatar);

                // Initial configuration
                notificationAlertView.setAnchorViewInfo(
                        new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, anchorView)
                );
                notificationAlertView.refresh(true);

                // Listen for layout changes
                anchorView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    notificationAlertView.setAnchorViewInfo(
                            new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END,
                                    right,
                                    DimensionUtil.dpToPx(getContext(), 16),
                                    DimensionUtil.dpToPx(getContext(), 24),
                                    DimensionUtil.dpToPx(getContext(), 16))
                    );
                    notificationAlertView.refresh(false);
                });
            });
        }
    }

    @Override
    public void smoothScrollToTop() {
        // The app bar is expanded with animation as well as the list scrolled. Scrolling the list
        // alone would leave a collapsed header.
        appBar.setExpanded(true, true);
        recyclerView.smoothScrollToPosition(0);
    }
}
