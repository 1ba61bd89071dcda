/*
 * Shows the current space at the top of the screen: its name, its icon and a settings button, on
 * the space's navbar colour, with text colours chosen for contrast. Child views are bound in
 * onFinishInflate, which also does the first refresh. While the view is attached to a window, it
 * listens on the default EventBus for space changes and redraws from SpacesManager each time. Its
 * top padding follows the system window inset.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OuterSpaceHeaderView extends RelativeLayout implements NotAppThemeThemeable {
    private TextView currentSpaceName;
    private TextView currentSpaceText;
    private SpaceIconView currentSpaceIcon;
    private ImageView spaceSettings;

    public OuterSpaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Pads the top by the system window inset so the content sits below the status bar, and
        // consumes the insets so that children do not apply them again.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets.consumeSystemWindowInsets();
        });
    }

    private void refresh() {
        Space currentSpace = SpacesManager.get().getCurrentSpace();

        int bgd = currentSpace.getTheme().get(ThemeColor.NAVBAR_BGD);
        setBackgroundColor(bgd);

        // Uses the dark main-text colour on a bright background and white otherwise; the same
        // colour is used for both texts and the settings icon.
        int titleColor =
                ColorUtil.isBright(bgd) ?
                        ContextCompat.getColor(getContext(), R.color.app_bgd_text_main) :
                        Color.WHITE;

        currentSpaceName.setText(currentSpace.getName());
        currentSpaceIcon.setSpace(currentSpace);
        currentSpaceText.setTextColor(titleColor);
        currentSpaceName.setTextColor(titleColor);
        spaceSettings.setColorFilter(titleColor);
        // Settings are hidden for the guidebook space and shown for any other space.
        spaceSettings.setVisibility(AppThemeUtil.isGuidebookSpace(getContext(), currentSpace) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and paired with unregister in onDetachedFromWindow, so a
        // detached header is not refreshed by events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children must be bound here, before refresh dereferences them.
        currentSpaceIcon = findViewById(R.id.currentSpaceIcon);
        currentSpaceText = findViewById(R.id.currentSpaceText);
        currentSpaceName = findViewById(R.id.currentSpaceName);
        spaceSettings = findViewById(R.id.spaceSettings);

        currentSpaceIcon.setCache(false);

        // Reads the current space at click time, not the space shown when the view was built.
        spaceSettings.setOnClickListener(
                view -> SpaceSettingsActivity.start(view.getContext(), SpacesManager.get().getCurrentSpace())
        );

        refresh();
    }
}
