/*
 * Abstract footer bar for a session's details screen that shows a message, an optional icon and an
 * optional tappable action. Subclasses implement refresh and push a RegistrationViewModel through
 * setState, which sets the text, visibility, clickability and tint of each child view. Tapping the
 * action text runs that view model's action. Footer colors come from resources in the constructor,
 * can be replaced by applyTheme, and are read by subclasses through the protected getters. Child
 * views are found in onFinishInflate, so setState must come after inflation.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public abstract class SessionActionViewBase extends FrameLayout implements AppThemeThemeable {
    /**
     * Set on attach by casting the view's own context; null in the layout editor.
     */
    protected SessionDetailsContext context;
    /**
     * The model most recently passed to setState; onActionClick runs its action.
     */
    private RegistrationViewModel viewModel;

    protected final ObservableActivity activity;
    private TextView messageText;
    private TextView actionText;
    private ImageView icon;
    private Space spaceStart;
    private Space spaceEnd;

    @ColorInt private int dangerPrimary;
    @ColorInt private int footerTextMain;
    @ColorInt private int footerIconPrimary;

    public SessionActionViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the activity cast and color lookups are skipped, leaving activity
        // null and the three colors at 0.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        // Requires the inflating context to be a ContextWrapper whose base context is an
        // ObservableActivity; any other context throws ClassCastException here.
        activity = (ObservableActivity) ((ContextWrapper) context).getBaseContext();
        // Resource defaults, used until applyTheme supplies theme colors.
        footerTextMain = AppThemeUtil.getColor(context, R.color.footer_text_main);
        footerIconPrimary = AppThemeUtil.getColor(context, R.color.footer_icon_primary);
        dangerPrimary = AppThemeUtil.getColor(context, R.color.danger_primary);
    }

    public abstract void refresh();

    private void onActionClick() {
        viewModel.getAction().run();
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
        // Only stores the colors: setState later tints the icon with footerTextMain, and
        // subclasses read all three through the getters below.
        footerTextMain = appTheme.get(ThemeColor.FOOTER_TEXT_MAIN);
        footerIconPrimary = appTheme.get(ThemeColor.FOOTER_ICON_PRIMARY);
        dangerPrimary = appTheme.get(ThemeColor.DANGER_PRIMARY);
    }

    protected int getDangerPrimary() { return dangerPrimary; }

    protected int getFooterIconPrimary() { return footerIconPrimary; }

    protected int getFooterTextMain() { return footerTextMain; }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            context = null;
            return;
        }

        // Requires the hosting context to be a SessionDetailsContext; subclasses can read it once
        // attached.
        this.context = (SessionDetailsContext) getContext();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        messageText = (TextView) findViewById(R.id.message);
        actionText = (TextView) findViewById(R.id.action);
        icon = (ImageView) findViewById(R.id.icon);
        spaceStart = (Space) findViewById(R.id.spaceStart);
        spaceEnd = (Space) findViewById(R.id.spaceEnd);
        // Clicks go to the current view model's action; setState decides whether the view accepts
        // them.
        actionText.setOnClickListener(v -> onActionClick());
        // Uses the footer text color held at inflation time.
        messageText.setTextColor(footerTextMain);
    }

    protected void setState(RegistrationViewModel viewModel) {
        this.viewModel = viewModel;
        messageText.setText(viewModel.getMessageText());
        // When the action is shown the message is start-aligned beside it; with no action the
        // message is centered.
        messageText.setGravity(viewModel.shouldShowAction() ? Gravity.START : Gravity.CENTER_HORIZONTAL);

        actionText.setText(viewModel.getActionText());
        actionText.setVisibility(viewModel.shouldShowAction() ? VISIBLE : GONE);
        actionText.setClickable(viewModel.shouldAllowActionClick());
        actionText.setFocusable(viewModel.shouldAllowActionClick());
        // A non-clickable action stays visible but dims to 40% opacity and loses its ripple, since
        // resource id 0 removes the background.
        actionText.setAlpha(viewModel.shouldAllowActionClick() ? 1f : 0.4f);
        actionText.setTextColor(viewModel.getActionColor());
        actionText.setAllCaps(viewModel.isActionAllCaps());
        actionText.setBackgroundResource(viewModel.shouldAllowActionClick() ? R.drawable.ripple_transparent : 0);

        // spaceEnd is shown exactly when the action text is hidden.
        spaceEnd.setVisibility(viewModel.shouldShowAction() ? GONE : VISIBLE);

        // Clickable actions get a forward arrow at the end, tinted with the action color and
        // spaced 4dp from the text; otherwise the drawables and their padding are cleared.
        if (viewModel.shouldAllowActionClick()) {
            Drawable arrowDrawable = DrawableUtil.tintColorInt(activity, R.drawable.ic_arrowforward_12, viewModel.getActionColor());
            actionText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null);
            actionText.setCompoundDrawablePadding(DimensionUtil.dpToPx(activity, 4f));
        } else {
            actionText.setCompoundDrawablesRelative(null, null, null, null);
            actionText.setCompoundDrawablePadding(0);
        }

        // The icon is tinted with footerTextMain; a null drawable resource hides it.
        if (viewModel.getMessageDrawableRes() != null) {
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(DrawableUtil.tintColorInt(activity, viewModel.getMessageDrawableRes(), footerTextMain));
        } else {
            icon.setVisibility(GONE);
        }
    }
}
