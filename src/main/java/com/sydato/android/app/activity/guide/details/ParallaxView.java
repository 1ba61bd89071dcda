/*
 * Drives a parallax banner and a fading action bar for the details screen. On attach it finds the
 * banner and registers it for translation. When the host is a DetailsActivity and the item has an
 * image, it also installs a transparent colour drawable as the action bar background. Each scroll
 * moves parallax views by 60% of the offset. Once the offset passes the banner height minus the
 * bar height, it animates the bar's alpha, title, keyline and elevation through the @Keep setters,
 * posting an ActionBarChangeEvent on each switch.
 */
package com.sydato.android.app.activity.guide.details;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Scroll view that moves the banner with a parallax effect and fades in the action bar
 * once the banner has scrolled out of view.
 */
public class ParallaxView extends ScrollView implements AppThemeThemeable {
    /**
     * Its measured height sets the scroll threshold at which the action bar appears.
     */
    private View banner;
    private View keyline;
    /**
     * Action bar title saved before it is cleared; shown again once opacity passes one half.
     */
    private String title;

    private ActionBar actionBar;
    private DetailsActivity activity;
    private Drawable detailsActionBarDrawable;

    private List<View> parallaxViews = new ArrayList<>();

    private float actionBarMaxElevation;
    /**
     * Records which side of the threshold was last handled, so animations and events fire only on
     * crossings, not on every scroll step.
     */
    boolean actionBarShowing = false;

    @ColorInt
    private int navbarBgd;

    /**
     * Re-sets the drawable as the action bar background whenever it invalidates, e.g. after
     * setAlpha, so the bar redraws with the new alpha.
     */
    private final Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override public void invalidateDrawable(Drawable who) {
            activity.getSupportActionBar().setBackgroundDrawable(who);
        }
        @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {/*no op*/}
        @Override public void unscheduleDrawable(Drawable who, Runnable what) {/*no op*/}
    };

    /**
     * Posted so it runs after layout, when the action bar height is known, placing the keyline
     * just below the bar.
     */
    private final Runnable addMargin = new Runnable() {
        @Override
        public void run() {
            if (keyline != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyline.getLayoutParams();
                params.topMargin = actionBar.getHeight();
                keyline.setLayoutParams(params);
            }
        }
    };

    private void addParallax(int id) {
        if (findViewById(id) != null) {
            parallaxViews.add(findViewById(id));
        }
    }

    public void animateActionBar(float opacity) {
        ObjectAnimator.ofFloat(this, "actionBarAlpha", opacity).setDuration(200).start();
        ObjectAnimator.ofFloat(this, "actionBarElevation", opacity).setDuration(200).start();
    }

    /**
     * Example: a 600 px banner and a 150 px bar give a threshold of 450, so scrolling to 451 fades
     * the bar in and returning to 450 fades it out. Parallax views move at 0.6 of the scroll, so
     * at a 100 px scroll the banner is translated 60 px and lags behind the content.
     */
    private void doParallax(int scroll) {
        // Bar handling runs only when the drawable was installed, which is also when activity and
        // actionBar are set.
        if (detailsActionBarDrawable != null) {
            float threshold = banner.getMeasuredHeight() - actionBar.getHeight();
            if (scroll > threshold && !actionBarShowing) {
                animateActionBar(1f);
                actionBarShowing = true;
                // The event carries 0, the value of View.VISIBLE, when the bar shows and View.GONE
                // when it hides.
                EventBus.getDefault().post(new ActionBarChangeEvent(0));
            }
            else if (scroll <= threshold && actionBarShowing) {
                animateActionBar(0f);
                actionBarShowing = false;
                EventBus.getDefault().post(new ActionBarChangeEvent(View.GONE));
            }
        }

        for (View v : parallaxViews) {
            // A zero-duration animator applies translationY immediately.
            ObjectAnimator.ofFloat(v, "translationY", .6f * scroll).setDuration(0).start();
        }
    }

    private void init() {
        banner = findViewById(R.id.banner);
        addParallax(R.id.banner);

        initDetailsActionBarDrawable();
    }

    private void initDetailsActionBarDrawable() {
        DetailsContext context = (DetailsContext)getContext();
        Context baseContext = context.getBaseContext();
        // Without a DetailsActivity host or an image, no drawable is made and the action bar is
        // left untouched; doParallax then only translates.
        if ((baseContext instanceof DetailsActivity) && (!TextUtils.isEmpty(context.getImage()))) {
            this.activity = (DetailsActivity)baseContext;
            this.detailsActionBarDrawable = new ColorDrawable(navbarBgd);
            this.actionBar = activity.getSupportActionBar();
            this.detailsActionBarDrawable.setCallback(drawableCallback);
            this.title = (actionBar.getTitle()) == null ? "" : actionBar.getTitle().toString();
            // The title is hidden while the bar is transparent; setActionBarAlpha brings it back.
            actionBar.setTitle("");
            // Starts fully transparent, so the bar stays invisible until the threshold is crossed.
            detailsActionBarDrawable.setAlpha(0);
            actionBar.setBackgroundDrawable(detailsActionBarDrawable);
            this.post(addMargin);
        }
    }

    private boolean notGingerbread() {
        // API 11 and above; init and parallax are skipped below it.
        return Build.VERSION.SDK_INT >= 11;
    }

    private void setAlpha(View v, float alpha) {
        if (v != null) {
            ObjectAnimator.ofFloat(v, "alpha", alpha).setDuration(0).start();
        }
    }

    public ParallaxView(Context context, AttributeSet attributes) {
        super(context, attributes);
        actionBarMaxElevation = getResources().getDimension(R.dimen.toolbar_elevation);
        navbarBgd = ContextCompat.getColor(context, R.color.navbar_bgd);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        navbarBgd = theme.get(ThemeColor.NAVBAR_BGD);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        if (notGingerbread()) {
            init();
        }
    }

    @Override
    protected void onScrollChanged(int l, final int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (notGingerbread()) doParallax(t);
    }

    /**
     * Disables overscroll by passing zero as the maximum overscroll distances.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public float getActionBarAlpha() {
        // Maps the drawable's 0–255 alpha to 0–1. Drawable.getAlpha is only available from KitKat,
        // so 0 is returned below it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? detailsActionBarDrawable.getAlpha()/255f : 0f;
    }

    @Keep
    public void setActionBarAlpha(float opacity) {
        detailsActionBarDrawable.setAlpha((int)(opacity * 255));
        actionBar.setTitle(opacity > .5f ? title : "");
        setAlpha(keyline, opacity);
    }

    @Keep
    public void setActionBarElevation(float opacity) {
        // Elevation scales with opacity up to the toolbar elevation dimension, and is set only
        // where the platform supports elevation.
        if (SdkUtil.supportsElevation()) {
            actionBar.setElevation(opacity * actionBarMaxElevation);
        }
    }
}
