/*
 * Horizontal card header built entirely in code from four children: an icon, a title, a weighted
 * spacer, and a view-all button pushed to the end by that spacer. bindObject fills the title and
 * icon from the item and always hides the button. Subclasses then decide whether to show the
 * button, change its label or description, and handle its clicks by overriding onClick, which does
 * nothing here. applyTheme recolors the title, icon and button text, and rebuilds the button's
 * chevron in the theme color. The view registers itself as the button's click listener.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

public class BaseCardHeaderView<T extends HomeFeedItem> extends LinearLayout implements Bindable<T>, View.OnClickListener, AppThemeThemeable {

    /**
     * Last item passed to bindObject, and null before the first bind; subclasses read it when the
     * button is clicked.
     */
    protected T currentItem;
    private AppCompatImageView icon;
    private AppCompatTextView title;
    private AppCompatButton actionButton;

    public BaseCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        // icon
        icon = new AppCompatImageView(context, attrs);
        // The icon is a fixed square from the icon-size dimension, and weight 0 stops it from
        // stretching.
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_home_card_header_icon_size);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.weight = 0f;
        // Adds 8dp above the icon and the same amount below it.
        iconLayoutParams.topMargin = DimensionUtil.dpToPx(context, 8f);
        iconLayoutParams.bottomMargin = iconLayoutParams.topMargin;

        // The start margin uses the regular horizontal padding and the end margin the tighter one,
        // so the icon sits farther from the card edge than from the title.
        int leftRightMargin = context.getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        int leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.base_h_padding_tight);

        LayoutUtil.setMarginStartCompat(iconLayoutParams, leftRightMargin);
        LayoutUtil.setMarginEndCompat(iconLayoutParams, leftMargin);

        icon.setLayoutParams(iconLayoutParams);
        addView(icon);

        // title
        title = new AppCompatTextView(context, attrs, R.attr.appHomeCardHeaderTextStyle);
        // The title wraps its content and is centered vertically in the row.
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayoutParams.weight = 0f;
        title.setLayoutParams(titleLayoutParams);
        addView(title);

        // Spacer
        Space space = new Space(context, attrs);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the spacer all leftover width, which pushes the action button against the
        // end edge.
        spaceParams.weight = 1f;
        space.setLayoutParams(spaceParams);
        addView(space);

        // action button
        actionButton = new AppCompatButton(context, attrs, R.attr.appHomeCardHeaderViewAllButtonStyle);
        actionButton.setText(getResources().getString(R.string.VIEW_ALL));
        actionButton.setOnClickListener(this);

        // Initial chevron tinted from a color resource; applyTheme replaces it. Auto-mirroring
        // flips it in right-to-left layouts.
        VectorDrawableCompat drawable = DrawableUtil.createVectorDrawable(context, R.drawable.ic_chevron_right_black_24dp, R.color.app_bgd_icon_primary);
        drawable.setAutoMirrored(true);
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        // Padding is 8dp at the start, 2dp at the end beside the chevron, and 4dp top and bottom.
        int startPadding = DimensionUtil.dpToPx(context, 8);
        int endPadding = DimensionUtil.dpToPx(context, 2);
        int verticalPadding = DimensionUtil.dpToPx(context, 4);

        ViewCompat.setPaddingRelative(actionButton, startPadding, verticalPadding, endPadding, verticalPadding);
        actionButton.setBackgroundResource(R.drawable.button_flat_bgd_rounded);

        // The button wraps its width and has a fixed height of 32dp.
        LinearLayout.LayoutParams actionButtonLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.dpToPx(context, 32f));

        actionButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        actionButtonLayoutParams.weight = 0f;

        LayoutUtil.setMarginEndCompat(actionButtonLayoutParams, getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight));

        actionButton.setLayoutParams(actionButtonLayoutParams);

        addView(actionButton);
    }

    /**
     * Creates a new drawable on every call and sets it in the end slot, replacing any chevron
     * already there.
     */
    private void setupActionButtonChevron(int color) {
        VectorDrawableCompat actionButtonDrawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chevron_right_black_24dp);
        actionButtonDrawable.setTint(color);
        actionButtonDrawable.setAutoMirrored(true);
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, actionButtonDrawable, null);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        title.setTextColor(theme.get(ThemeColor.ROW_TEXT_MAIN));
        icon.setColorFilter(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        // The icon filter, button text and chevron all use the same primary icon color.
        int color = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        actionButton.setTextColor(color);
        setupActionButtonChevron(color);
    }

    /**
     * Clears all four compound drawables; a later applyTheme call puts the chevron back.
     */
    protected void removeActionButtonChevron(){
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
    }

    /**
     * Reads the button text when called, so it must run after any setActionButtonText call.
     * Example: a button text of View all with the Categories string gives View all Categories.
     */
    protected void setActionButtonContentDesc(@StringRes int contentDesc){
        actionButton.setContentDescription(actionButton.getText() + " " + getContext().getString(contentDesc));
    }

    protected void setActionButtonText(String actionText){
        actionButton.setText(actionText);
    }

    public void setActionButtonVisible(boolean visible){
        // GONE frees the button's width, and the spacer takes it up.
        actionButton.setVisibility(visible?VISIBLE : GONE);
    }

    @Override
    public void bindObject(T object) {
        currentItem = object;
        title.setText(object.getTitleRes());
        icon.setImageResource(object.getIconRes());
        actionButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Subclasses handle action button clicks
    }
}
