/*
 * Shows a row icon in one of four states, where each state picks its own drawable, tint,
 * background, elevation and opacity. Every public setter stores its value and then calls refresh,
 * which reapplies all five of these from the current fields. Colors start from resources and are
 * replaced by applyTheme. The pressed oval background takes the primary color when it is built, so
 * it is rebuilt only in the constructor and in applyTheme. In AVATAR state the user's picture is
 * shown through ActionBarUtil, or a placeholder when no user is set.
 */
package com.sydato.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.SdkUtil;
import com.sydato.ui.util.StateListDrawableUtil;

public class SessionAlertImageView extends AppCompatImageView implements AppThemeThemeable {

    /**
     * AVATAR is the only state that gets elevation, no tint and no pressed background. PENDING is
     * the only state drawn at half opacity.
     */
    public enum State {
        REGISTERED,
        PENDING,
        UNREGISTERED,
        AVATAR
    }

    private       State    state;

    /**
     * Read only in AVATAR state. It is replaced only by the two-argument setState, so the
     * one-argument form keeps whatever user was set before.
     */
    private User user;

    @ColorInt
    private int primary;

    @ColorInt
    private int secondary;

    private Drawable background;

    public SessionAlertImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The constructor does not call refresh, so no icon, tint or background is applied until a
        // setter or applyTheme runs.
        state = State.UNREGISTERED;

        primary = AppThemeUtil.getColor(context, R.color.row_icon_primary);
        secondary = AppThemeUtil.getColor(context, R.color.row_icon_secondary);

        // Built after primary is read, because the pressed color is derived from it.
        background = generateBackground();
    }

    /**
     * The pressed entry uses primary at 0.1 alpha, and every other state is transparent. The empty
     * state set matches anything, so it must stay after the pressed entry, since a state list uses
     * the first entry that matches.
     */
    private Drawable generateBackground() {
        return StateListDrawableUtil.fromStates(
/* Pressed         */        new int[][] { { android.R.attr.state_pressed },
/* Default         */        {} },
/* Use these colors */        new int[] { ColorUtil.adjustAlpha(primary, 0.1f), ContextCompat.getColor(getContext(), android.R.color.transparent) },
/* Drawable        */        new OvalShape());
    }

    /**
     * Reads the state field and the user field. Every setter funnels through here, so each call
     * reapplies everything, not just what changed.
     */
    private void refresh() {
        setElevated(state == State.AVATAR);
        updateBackground(state);
        updateTint(state);
        updateDrawable(state);
        updateAlpha(state);
    }

    /**
     * Sets elevation based on state.
     * @param elevated Whether it should be elevated.
     */
    @SuppressLint("NewAPI")
    private void setElevated(boolean elevated) {

        // View outlines and elevation exist only from API 21, so older devices keep a flat view.
        if (!SdkUtil.isLollipop()) {
            return;
        }

        if (elevated) {
            // The oval outline gives the elevation shadow a round shape instead of the view's
            // rectangle.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @TargetApi(21)
                public void getOutline(View view, Outline outline) {
                    outline.setOval(
                        getPaddingStart(),
                        getPaddingTop(),
                        (view.getWidth() - (getPaddingStart() + getPaddingEnd())),
                        (view.getHeight() - (getPaddingTop() + getPaddingBottom())));
                }
            });
            setElevation(getResources().getDimension(R.dimen.card_elevation));
        } else {
            // Removing the outline provider along with the elevation drops the avatar's shadow
            // shape when it leaves AVATAR state.
            setElevation(0);
            setOutlineProvider(null);
        }
    }

    /**
     * Sets view alpha based on state.
     * @param state Current state.
     */
    private void updateAlpha(State state) {
        // PENDING is shown at half opacity, and every other state is fully opaque.
        setAlpha(state == State.PENDING ? 0.5f : 1f);
    }

    /**
     * Sets background based on state.
     * @param state Current state.
     */
    private void updateBackground(State state) {
        if (state == State.AVATAR) {
            // In AVATAR state the pressed oval is removed, so the picture is shown without a press
            // highlight.
            setBackground(null);
        } else {
            setBackground(this.background);
        }
    }

    /**
     * Updates icon drawable based on state.
     * @param state Current state.
     */
    private void updateDrawable(State state) {
        // Cleared first so the previous state's icon does not stay visible when the branch below
        // does not set an image itself.
        setImageDrawable(null);
        switch(state) {
            case REGISTERED:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_check_encircled_filled_24));
                break;
            case PENDING:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_ellipsis_encircled_24));
                break;
            case UNREGISTERED:
                setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_add_encircled_24));
                break;
            case AVATAR:
                if (user != null) {
                    // The avatar and first name go to the helper, which decides what is displayed.
                    ActionBarUtil.setAvatar(getContext(), this, user.getAvatar(), user.getFirstName());
                } else {
                    // With no user, a generic avatar icon is used.
                    setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_anon_avatar));
                }
                break;
        }
    }

    /**
     * Sets the tint based on state.
     * @param state State.
     */
    private void updateTint(State state) {
        switch (state) {
            case REGISTERED:
                // SRC_ATOP paints the color only over the icon's opaque pixels, so the shape is
                // kept. REGISTERED and UNREGISTERED both use primary, and PENDING uses secondary.
                setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                break;
            case PENDING:
                setColorFilter(secondary, PorterDuff.Mode.SRC_ATOP);
                break;
            case UNREGISTERED:
                setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
                break;
            case AVATAR:
                // Avatar images keep their own colors.
                clearColorFilter();
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Each color setter calls refresh, so these lines refresh twice with the old background.
        // The third refresh, below, follows the rebuild that uses the new primary color.
        setPrimaryColor(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        setSecondaryColor(theme.get(ThemeColor.ROW_ICON_SECONDARY));

        background = generateBackground();
        refresh();
    }

    public void setPrimaryColor(@ColorInt int color) {
        this.primary = color;
        refresh();
    }

    public void setSecondaryColor(@ColorInt int color) {
        this.secondary = color;
        refresh();
    }

    /**
     * Keeps the previously set user, which matters if the new state is AVATAR.
     */
    public void setState(State state) {
        this.state = state;
        refresh();
    }

    /**
     * The user is assigned before the state so that the refresh inside setState sees it. Passing
     * null in AVATAR state shows the anonymous avatar.
     */
    public void setState(State state, @Nullable User user) {
        this.user = user;
        setState(state);
    }
}
