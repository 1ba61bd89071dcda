/*
 * Plugs the app's AppTheme into the generic ThemeLayoutInflaterFactory. registerWidgets supplies a
 * table that pairs widget class names with replacement class names. shouldBreakThemeChain flags
 * views that carry the NotAppThemeThemeable marker. applyTheme hands the theme to views that
 * implement AppThemeThemeable. The base class decides when each hook runs; this subclass only
 * supplies the table and the two per-view decisions.
 */
package com.sydato.ui.theme;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.chameleon.core.ThemeLayoutInflaterFactory;

public class AppThemeLayoutInflaterFactory extends ThemeLayoutInflaterFactory<AppTheme> {

    /**
     * The activity and the theme go straight to the base factory, and this subclass keeps no state
     * of its own.
     */
    public AppThemeLayoutInflaterFactory(final AppCompatActivity activity, AppTheme theme) {
        super(activity, theme);
    }

    /**
     * Each call pairs the fully qualified name a layout may use with the fully qualified name of
     * its replacement. These are plain strings, so renaming or moving a replacement class must be
     * matched here, because the compiler does not check them. Framework and AppCompat variants of
     * one widget each have their own entry: TextView and AppCompatTextView, ImageView and
     * AppCompatImageView, and the two Toolbar classes. Supporting a new widget may therefore take
     * both names.
     */
    @Override
    public void registerWidgets() {

        substituteWidget("androidx.appcompat.widget.AppCompatTextView", "com.sydato.ui.themeable.ChameleonGBCompatTextView");
        substituteWidget("com.google.android.material.chip.Chip", "com.sydato.ui.themeable.ChameleonGBChip");
        substituteWidget("com.google.android.material.textfield.TextInputEditText", "com.sydato.ui.themeable.ChameleonGBTextInputEditText");
        substituteWidget("android.widget.LinearLayout", "com.sydato.ui.themeable.ChameleonGBLinearLayout");
        // This replacement, like several others below, is declared in the same library package as
        // the widget it replaces, not in com.sydato.ui.themeable.
        substituteWidget("androidx.appcompat.widget.AlertDialogLayout", "androidx.appcompat.widget.ChameleonGBAlertDialogLayout");
        substituteWidget("com.google.android.material.navigation.NavigationView", "com.sydato.ui.themeable.ChameleonGBNavigationView");
        substituteWidget("android.widget.ProgressBar", "com.sydato.ui.themeable.ChameleonGBProgressBar");
        substituteWidget("androidx.appcompat.widget.AppCompatImageView", "com.sydato.ui.themeable.ChameleonGBCompatImageView");
        substituteWidget("com.google.android.material.textfield.TextInputLayout", "com.google.android.material.textfield.ChameleonGBTextInputLayout");
        substituteWidget("com.sydato.materialscroller.AlphabetScroller", "com.sydato.ui.themeable.ChameleonGBAlphabetScroller");
        substituteWidget("android.widget.FrameLayout", "com.sydato.ui.themeable.ChameleonGBFrameLayout");
        substituteWidget("android.widget.ImageView", "com.sydato.ui.themeable.GBImageView");
        substituteWidget("androidx.appcompat.widget.DialogTitle", "androidx.appcompat.widget.ChameleonGBDialogTitle");
        substituteWidget("androidx.appcompat.widget.AppCompatCheckBox", "com.sydato.ui.themeable.GBCompatCheckBox");
        substituteWidget("com.google.android.material.appbar.AppBarLayout", "com.sydato.ui.themeable.ChameleonGBAppBarLayout");
        substituteWidget("androidx.appcompat.widget.AppCompatSpinner", "com.sydato.ui.themeable.ChameleonGBAppCompatSpinner");
        substituteWidget("android.widget.Toolbar", "com.sydato.ui.themeable.ChameleonGBToolbar");
        substituteWidget("com.google.android.material.floatingactionbutton.FloatingActionButton", "com.sydato.ui.themeable.ChameleonGBFloatingActionButton");
        substituteWidget("androidx.gridlayout.widget.GridLayout", "com.sydato.ui.themeable.ChameleonGBGridLayout");
        substituteWidget("android.widget.Button", "com.sydato.ui.themeable.ChameleonGBButton");
        substituteWidget("androidx.appcompat.widget.AppCompatRatingBar", "com.sydato.ui.themeable.ChameleonGBRatingBar");
        substituteWidget("com.sydato.ui.component.Callout", "com.sydato.ui.themeable.ChameleonGBCallout");
        substituteWidget("androidx.cardview.widget.CardView", "com.sydato.ui.themeable.ChameleonGBCardView");
        substituteWidget("com.sydato.ui.component.ComponentButton", "com.sydato.ui.themeable.ChameleonGBComponentButton");
        substituteWidget("androidx.appcompat.widget.AppCompatRadioButton", "com.sydato.ui.themeable.GBCompatRadioButton");
        substituteWidget("androidx.appcompat.widget.SwitchCompat", "com.sydato.ui.themeable.ChameleonGBSwitchCompat");
        substituteWidget("androidx.appcompat.widget.AppCompatImageButton", "com.sydato.ui.themeable.ChameleonGBCompatImageButton");
        substituteWidget("com.sydato.ui.component.ComponentEditText", "com.sydato.ui.themeable.ChameleonGBComponentEditText");
        substituteWidget("com.google.android.material.tabs.TabLayout", "com.sydato.ui.themeable.GBTabLayout");
        substituteWidget("androidx.swiperefreshlayout.widget.SwipeRefreshLayout", "com.sydato.ui.themeable.ChameleonGBSwipeRefreshLayout");
        substituteWidget("androidx.appcompat.widget.AppCompatEditText", "com.sydato.ui.themeable.ChameleonGBCompatEditText");
        substituteWidget("androidx.appcompat.view.menu.ListMenuItemView", "androidx.appcompat.widget.GBListMenuItemView");
        substituteWidget("androidx.appcompat.widget.SearchView", "com.sydato.ui.themeable.ChameleonGBSearchView");
        substituteWidget("androidx.appcompat.widget.AppCompatButton", "com.sydato.ui.themeable.GBAppCompatButton");
        substituteWidget("androidx.appcompat.widget.ActionBarContextView", "androidx.appcompat.widget.ChameleonGBActionBarContextView");
        substituteWidget("com.google.android.material.appbar.CollapsingToolbarLayout", "com.sydato.ui.themeable.ChameleonGBCollapsingToolbarLayout");
        substituteWidget("com.emilsjolander.components.stickylistheaders.StickyListHeadersListView", "com.sydato.ui.themeable.ChameleonGBStickyListHeadersListView");
        substituteWidget("com.sydato.materialscroller.Scroller", "com.sydato.ui.themeable.ChameleonGBScroller");
        substituteWidget("android.widget.TextView", "com.sydato.ui.themeable.GBTextView");
        substituteWidget("android.widget.ScrollView", "com.sydato.ui.themeable.ChameleonGBScrollView");
        substituteWidget("androidx.appcompat.view.menu.ActionMenuItemView", "androidx.appcompat.widget.ChameleonGBActionMenuItemView");
        substituteWidget("androidx.appcompat.widget.Toolbar", "com.sydato.ui.themeable.ChameleonGBSupportToolbar");
        substituteWidget("android.widget.RelativeLayout", "com.sydato.ui.themeable.ChameleonGBRelativeLayout");
        substituteWidget("com.sydato.ui.ui.recyclerview.GuidebookRecyclerView", "com.sydato.ui.themeable.ChameleonGBGuidebookRecyclerView");
    }

    /**
     * Returns true only for views tagged with the empty NotAppThemeThemeable marker. Every other
     * view, themeable or not, gets false.
     */
    @Override
    protected boolean shouldBreakThemeChain(View view) {
        return view instanceof NotAppThemeThemeable;
    }

    @Override
    protected void applyTheme(View view, AppTheme theme) {
        // Views implementing neither interface are left untouched. A view implementing both still
        // gets the theme, because AppThemeThemeable is checked first. The NotAppThemeThemeable
        // branch is empty and serves only as an explicit no-op.
        if (view instanceof AppThemeThemeable) {
            ((AppThemeThemeable) view).applyTheme(theme);
        } else if (view instanceof NotAppThemeThemeable) {
            // do nothing as this view is marked as not something you can theme
        }
    }
}
