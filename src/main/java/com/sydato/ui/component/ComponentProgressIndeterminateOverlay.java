/*
 * Shows a click-absorbing tinted overlay with a centered indeterminate spinner, and can run
 * visibility changes through timers so short tasks never flash it. With delaying on, setVisibility
 * routes to show() and hide(). show() posts delayedShow, which records startTime and makes the
 * overlay visible. hide() hides at once unless the overlay has been up for less than
 * MIN_SHOW_TIME_MS, in which case it posts delayedHide for the remaining time. The posted flags,
 * startTime and dismissed are shared by these paths on the view's message queue, and applyTheme
 * recolors the background and spinner from the theme.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;

/**
 * A clickable overlay with a tinted background that shows an indeterminate
 * progress indicator, optionally delaying and animating visibility changes.
 */
public class ComponentProgressIndeterminateOverlay extends ComponentFadingViewGroup implements AppThemeThemeable {
    
    private float backgroundAlpha = 1.0f;
    private boolean delayVisibilityChanges = false;
    private boolean animateVisibilityChanges = true;
    /**
     * Once delayedShow has made the overlay visible, hide() keeps it up for at least this many
     * milliseconds.
     */
    private int MIN_SHOW_TIME_MS = 500; // ms
    private int MIN_DELAY_MS = 0;

    private final ComponentProgressIndeterminate progressBar;
    /**
     * Time at which delayedShow made the overlay visible, or -1 when it has not been shown since
     * the last show() call or hide timeout.
     */
    private long startTime = -1;
    /**
     * Guard flags so that repeated show() or hide() calls leave at most one pending runnable of
     * each kind.
     */
    private boolean postedHide = false;
    private boolean postedShow = false;
    /**
     * Set by hide(); makes a delayedShow that still runs afterwards do nothing.
     */
    private boolean dismissed = false;
    
    private final Runnable delayedHide = new Runnable() {
        @Override
        public void run() {
            postedHide = false;
            // Resetting to -1 makes the next hide() act at once instead of waiting again.
            startTime = -1;
            setVisibility(View.INVISIBLE, animateVisibilityChanges);
        }
    };

    private final Runnable delayedShow = new Runnable() {
        @Override
        public void run() {
            postedShow = false;
            if (!dismissed) {
                startTime = System.currentTimeMillis();
                setVisibility(View.VISIBLE, animateVisibilityChanges);
            }
        }
    };

    public ComponentProgressIndeterminateOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);        

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ComponentProgressIndeterminate);
        int backgroundColor;
        try {
            backgroundColor = attributes.getColor(
                    R.styleable.ComponentProgressIndeterminate_overlay_background_color,
                    getContext().getResources().getColor(R.color.transparent));
            // Read as a fraction of full opacity, then multiplied by 100 and truncated to a whole
            // percent before scaling, so 0.5 gives 50 and 0.555 gives 55.
            backgroundAlpha = attributes.getFloat(
                    R.styleable.ComponentProgressIndeterminate_overlay_background_alpha, 0f);
            delayVisibilityChanges = attributes.getBoolean(
                    R.styleable.ComponentProgressIndeterminate_delay_visibility_changes, false);
            animateVisibilityChanges = attributes.getBoolean(
                    R.styleable.ComponentProgressIndeterminate_animate_visibility_changes, true);
        } finally {
            attributes.recycle();
        }
        
        // apply the configured alpha to the overlay background color

        setBackgroundColor(ColorUtil.applyAlpha(
                backgroundColor,
                ColorUtil.percentTo255Scale((int)(100f * backgroundAlpha))));

        

        // consume clicks so views underneath the overlay can't be clicked
        
        setClickable(true);
        setForegroundGravity(Gravity.CENTER);

        // set content view to be ProgressBar

        progressBar = new ComponentProgressIndeterminate(context, attrs);
        // The spinner is built from the same attributes as the overlay and stays visible itself;
        // showing and hiding happen on the overlay.
        progressBar.setVisibility(VISIBLE);
        progressBar.setId(R.id.progressOverlay);
        // Clears the spinner's own background so only the overlay's tint sits behind it.
        progressBar.setBackground(null);

        StyleUtil.propragateStyle(this, progressBar);

        addView(progressBar);
    }
    
    /**
     * Cancels both pending runnables and clears their flags; attach and detach call it so that no
     * scheduled show or hide fires across a window change.
     */
    private void removeCallbacks() {
        removeCallbacks(delayedHide);
        removeCallbacks(delayedShow);
        postedHide = false;
        postedShow = false;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        int elementStyle = StyleUtil.getChameleonStyle(this);

        // -1 means no style is set, so the colors from the constructor are kept.
        if (elementStyle == -1) {
            // the style's not set, so we'll do nothing
            return;
        }

        int bgdColor = Color.TRANSPARENT;
        int progressColor = Color.WHITE;

        int[] primaryProgressStyles = {
                R.style.Progress_Overlay,
                R.style.Progress_Overlay_Opaque_Dark,
                R.style.Progress_Small_Overlay
        };

        // Resolves the element's style to the nearest of the three overlay styles it inherits
        // from; any other result returns below and leaves the view unchanged.
        int closestViewStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(elementStyle,
                primaryProgressStyles);

        if (closestViewStyle == R.style.Progress_Overlay
            || closestViewStyle == R.style.Progress_Small_Overlay) {
            bgdColor = appTheme.get(ThemeColor.APP_BGD);
            progressColor = appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        }
        else if (closestViewStyle == R.style.Progress_Overlay_Opaque_Dark) {
            // Opaque dark uses a black background and keeps the default white spinner tint.
            bgdColor = Color.BLACK;
        }
        else {
            // do nothing
            return;
        }

        // Uses the same alpha scaling as the constructor, so a theme change keeps the configured
        // transparency.
        int productAlpha = ColorUtil.percentTo255Scale((int)(100f * backgroundAlpha));
        int fadedBgdColor = ColorUtil.applyAlpha(bgdColor, productAlpha);

        setBackgroundColor(fadedBgdColor);
        progressBar.setProgressTint(progressColor);
    }

    /**
     * Hide overlay
     */
    public void hide() {
        dismissed = true;
        removeCallbacks(delayedShow);
        postedShow = false;
        
        // With startTime at -1 the difference has no meaning, hence the explicit check below.
        // Example: shown at 1000 and hidden at 1200 gives 200, which is under 500, so delayedHide
        // is posted for 300 ms.
        long timeDiff = System.currentTimeMillis() - startTime;
        if (timeDiff >= MIN_SHOW_TIME_MS || startTime == -1) {
            // The progress spinner has been shown long enough
            // OR was not shown yet. If it wasn't shown yet,
            // it will just never be shown.
            super.setVisibility(View.INVISIBLE);
        } else {
            // The progress spinner is shown, but not long enough,
            // so put a delayed message in to hide it when its been
            // shown long enough.
            if (!postedHide) {
                postDelayed(delayedHide, MIN_SHOW_TIME_MS - timeDiff);
                postedHide = true;
            }
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        StyleUtil.propragateStyle(this, progressBar);
        // Drops any runnables still pending from before the view was attached.
        removeCallbacks();

    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks();
    }
    
    public void setAnimateVisibilityChanges(boolean animateVisibilityChanges) {
        this.animateVisibilityChanges = animateVisibilityChanges;
    }

    public void setDelayVisibilityChanges(boolean delayVisibilityChanges) {
        this.delayVisibilityChanges = delayVisibilityChanges;
    }
    
    @Override
    public void setVisibility(int v) {
        // With delaying on, both GONE and INVISIBLE go to hide(), which ends at INVISIBLE.
        if (delayVisibilityChanges) {
            if (v == View.VISIBLE) {
                show();
            } else {
                hide();
            }
        } else {
            // Otherwise the change is applied right away, animated if that is enabled.
            setVisibility(v, animateVisibilityChanges);
        }
    }
    
            
    /**
     * Show overlay
     */
    public void show() {
        // Restarting the clock makes the minimum show time count from when delayedShow runs.
        startTime = -1;
        dismissed = false;
        // Cancels a pending hide, so a quick hide followed by show keeps the overlay up.
        removeCallbacks(delayedHide);
        postedHide = false;
        // A show that is already pending is not posted again, so its original delay stands.
        if (!postedShow) {
            postDelayed(delayedShow, MIN_DELAY_MS);
            postedShow = true;
        }
    }
}
