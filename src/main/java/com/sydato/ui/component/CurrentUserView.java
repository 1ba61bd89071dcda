/*
 * Shows the signed-in user's avatar in the navigation bar, or a profile icon tinted with the
 * navbar icon color when GlobalsUtil.CURRENT_USER is null. refresh() redraws the image. It runs on
 * construction, on each theme change and on every CurrentUserUpdatedEvent that arrives while the
 * view is attached to a window. Tapping the view opens the profile screen through UriLauncher.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentUserView extends AppCompatImageView implements View.OnClickListener, View.OnLongClickListener, AppThemeThemeable {

    private int navbarIconPrimary;

    public CurrentUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In layout previews the view skips the click listener, the color lookup and the refresh,
        // so it shows no image.
        if (isInEditMode()) return;

        setOnClickListener(this);
        navbarIconPrimary = ContextCompat.getColor(context, R.color.navbar_icon_primary);

        if (isInEditMode()) return;

        refresh();
    }

    private void refresh() {

        if (GlobalsUtil.CURRENT_USER != null) {
            // Clears any filter so the loaded avatar keeps its own colors; the default icon is
            // tinted on the drawable instead.
            setColorFilter(null);
            ActionBarUtil.setAvatar(getContext().getApplicationContext(),
                    this,
                    GlobalsUtil.CURRENT_USER.getAvatar(),
                    GlobalsUtil.CURRENT_USER.getFirstName()
                    );
        } else {
            // default user icon
            VectorDrawableCompat defaultIcon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_profile_24);
            defaultIcon.setTint(navbarIconPrimary);
            
            setImageDrawable(defaultIcon);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Replaces the resource color read in the constructor, then redraws so a null-user icon
        // picks up the new tint.
        navbarIconPrimary = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached and is undone in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        getContext().startActivity(UriLauncher.getIntent("gb://profile", getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        refresh();
    }

    @Override
    public boolean onLongClick(View v) {
        // Open debug prefs.
        UriLauncher.launch("gb://debug-settings", getContext());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

}
