/*
 * Builds an empty-state placeholder from XML attributes: an optional image added directly to this
 * layout, then a nested container holding an optional title, subtitle and button. Each of these is
 * created only when its attribute is set. The outer layout is vertical in portrait and horizontal
 * in landscape, so the text block sits below or beside the image. The image is either a guidebook
 * variant or a regular one tinted with the icon color, and applyTheme, setIsGuidebook and
 * refreshImage repeat that choice later. applyTheme maps the view's style to the nearest known
 * EmptyState style to pick the background.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBCompatTextView;
import com.sydato.ui.themeable.ChameleonGBComponentButton;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.SdkUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.DisplayUtil;

public class ComponentEmptyState extends LinearLayout implements AppThemeThemeable {

    /**
     * Vertical column for the title, subtitle and button; it is attached to this view only if at
     * least one of them was created.
     */
    LinearLayout contentContainer;
    /**
     * Null unless the image or gb_image attribute named a drawable.
     */
    AppCompatImageView imageView;
    ChameleonGBCompatTextView titleTextView;
    ChameleonGBCompatTextView subtitleTextView;
    /**
     * Stays null when button_text is empty, so getButton and setButtonText then have nothing to
     * work on.
     */
    ComponentButton button;
    boolean isGuidebook = true;

    /**
     * Drawable resource ids from the image and gb_image attributes; 0 means the attribute was
     * absent.
     */
    int imageInt = 0;
    int gbImageInt = 0;
    /**
     * Tint for the regular image, first read from resources and then replaced by the theme's icon
     * color in applyTheme.
     */
    @ColorInt int appBgdIconPrimary;

    public ComponentEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(VERTICAL);

        appBgdIconPrimary = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary);

        String title = null;
        String subtitle = null;
        String buttonText = null;
        int title_text_style = 0;
        int subtitle_text_style = 0;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComponentEmptyState);
        try {
            title = a.getString(R.styleable.ComponentEmptyState_title);
            subtitle = a.getString(R.styleable.ComponentEmptyState_subtitle);
            imageInt = a.getResourceId(R.styleable.ComponentEmptyState_image, 0);
            gbImageInt = a.getResourceId(R.styleable.ComponentEmptyState_gb_image, 0);
            buttonText = a.getString(R.styleable.ComponentEmptyState_button_text);
            title_text_style = a.getResourceId(R.styleable.ComponentEmptyState_titleTextStyle, R.style.EmptyViewText_Main);
            subtitle_text_style = a.getResourceId(R.styleable.ComponentEmptyState_subtitleTextStyle, R.style.EmptyViewText_Sub);
        } finally {
            a.recycle();
        }

        // The image view exists only if at least one drawable id was supplied, and it is added
        // before the content container so it comes first (top or start).
        if (imageInt != 0 || gbImageInt != 0) {
            imageView = new AppCompatImageView(getContext());
            LayoutParams imageLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(imageLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The guidebook image wins only in a guidebook space and only when its id is set. With
            // image set and gb_image absent, the regular image is loaded and tinted.
            final boolean showGbImage = isGuidebookSpace() && gbImageInt != 0;
            if (showGbImage) {
                setGbImage(gbImageInt);
            } else if (imageInt != 0) {
                setImage(imageInt, appBgdIconPrimary);
            }

            imageView.setBackgroundColor(getResources().getColor(R.color.transparent));
            addView(imageView);
        }

        int bottomContentMargin = 0;
        if (!TextUtils.isEmpty(title)) {
            // Wrapping the context in the text style lets the view pick up the style's theme
            // attributes at construction, before StyleUtil applies the same style.
            final ContextThemeWrapper titleContextWrapper = new ContextThemeWrapper(context, title_text_style);
            titleTextView = new ChameleonGBCompatTextView(titleContextWrapper);
            StyleUtil.setStyle(titleTextView, title_text_style);
            titleTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
            titleTextView.setText(title);
            LayoutParams titleTextViewLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            titleTextView.setLayoutParams(titleTextViewLayoutParams);
            contentContainer.addView(titleTextView);
            // The 4 dp gap is used only as the subtitle's top margin, so a subtitle with no title
            // above it gets a margin of 0.
            bottomContentMargin = 4;
        }

        if (!TextUtils.isEmpty(subtitle)) {
            final ContextThemeWrapper subtitleContextWrapper = new ContextThemeWrapper(context, subtitle_text_style);
            subtitleTextView = new ChameleonGBCompatTextView(subtitleContextWrapper);
            StyleUtil.setStyle(subtitleTextView, subtitle_text_style);
            subtitleTextView.setBackgroundColor(getResources().getColor(R.color.transparent));
            subtitleTextView.setText(subtitle);
            LayoutParams subtitleLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            subtitleLayoutParams.topMargin = DimensionUtil.dpToPx(getContext(), bottomContentMargin);
            subtitleTextView.setLayoutParams(subtitleLayoutParams);
            contentContainer.addView(subtitleTextView);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            // The button gets its look from the emptyStateButtonStyle theme attribute passed as
            // defStyleAttr, and StyleUtil is given the same attribute.
            button = new ChameleonGBComponentButton(context, null, R.attr.emptyStateButtonStyle);
            StyleUtil.setStyle(button, R.attr.emptyStateButtonStyle);
            button.setText(buttonText);
            // Uses the visible label as the accessibility description.
            button.setContentDescription(buttonText);

            LayoutParams buttonLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding);
            button.setLayoutParams(buttonLayoutParams);
            // Elevation is only set where the platform supports it; elsewhere the button stays
            // flat.
            if (SdkUtil.supportsElevation()) {
                button.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
            }

            contentContainer.addView(button);
        }

        // Horizontal padding on both sides and bottom padding, but no top padding.
        setPadding(
                getResources().getDimensionPixelSize(R.dimen.base_h_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.base_h_padding),
                getResources().getDimensionPixelSize(R.dimen.base_v_padding));

        int gravityDefault = Gravity.CENTER;
        // Reads android:gravity from the same attribute set, so an explicit XML gravity overrides
        // the centered default.
        TypedArray b = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.gravity});
        try {
            gravityDefault = b.getInt(0, Gravity.CENTER);
        } finally {
            b.recycle();
        }

        setGravity(gravityDefault);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (contentContainer.getChildCount() > 0) {
            addContentContainer();
        }
    }

    /**
     * Orientation is decided once, here, from the screen orientation at construction time, so a
     * later rotation does not re-lay out an existing instance. In landscape the image and text sit
     * side by side with a start margin; in portrait they stack with a top margin of the same size.
     */
    private void addContentContainer() {
        LayoutParams contentContainerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentContainerLayoutParams.gravity = Gravity.CENTER;

        // If in landscape, lay out the view horizontally
        boolean isLandscape = DisplayUtil.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        setOrientation(isLandscape ? HORIZONTAL : VERTICAL);
        final int sideMargin = getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        if (isLandscape) {
            contentContainerLayoutParams.setMarginStart(sideMargin);
        } else {
            contentContainerLayoutParams.topMargin = sideMargin;
        }

        contentContainer.setLayoutParams(contentContainerLayoutParams);
        contentContainer.setGravity(Gravity.CENTER);
        addView(contentContainer);
    }

    /**
     * Shows the guidebook image without any tint: first as a vector drawable, and if that lookup
     * throws NotFoundException, as an ordinary drawable.
     */
    private void setGbImage(@DrawableRes int imageInt) {
        try {
            imageView.setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), imageInt));
        } catch (Resources.NotFoundException e) {
            // Not a vector drawable; load it as a regular drawable
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), imageInt));
        }
    }

    /**
     * mutate() gives this drawable its own state, so the tint does not spread to other users of
     * the same resource. Non-vector resources fall back to DrawableUtil's tinting helper with the
     * same color.
     */
    private void setImage(@DrawableRes int imageInt, @ColorInt int color) {
        try {
            VectorDrawableCompat drawable = DrawableUtil.createVectorDrawable(getContext(), imageInt);
            drawable.mutate();
            drawable.setTint(color);
            imageView.setImageDrawable(drawable);
        } catch (Resources.NotFoundException e) {
            // Not a vector drawable; tint it as a regular drawable
            imageView.setImageDrawable(DrawableUtil.tintColorInt(getContext(), imageInt, color));
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A value of -1 means the view has no recorded Chameleon style.
        final int chameleonStyle = StyleUtil.getChameleonStyle(this);
        if (chameleonStyle == -1) {
            return; // No style was set, nothing to apply
        }

        int[] knownStyles = {R.style.EmptyState, R.style.EmptyState_Card, R.style.EmptyState_Transparent, R.style.EmptyState_Dark};
        // Maps a derived style to the nearest of the four known parents, so a child style of
        // EmptyState_Card still gets the card background.
        int closestActiveStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(chameleonStyle, knownStyles);

        ThemeColor backgroundColor = ThemeColor.APP_BGD;
        // If the style matches none of the known ones, backgroundColor keeps its APP_BGD default
        // and the code below still runs.
        if (closestActiveStyle == R.style.EmptyState) {
            backgroundColor = ThemeColor.APP_BGD;
        } else if (closestActiveStyle == R.style.EmptyState_Card) {
            backgroundColor = ThemeColor.CARD_BGD;
        } else if (closestActiveStyle == R.style.EmptyState_Transparent) {
            // The transparent and dark variants return early, so for them the image tint is not
            // refreshed from the theme.
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            return;
        } else if (closestActiveStyle == R.style.EmptyState_Dark) {
            // A fixed color int, used instead of a theme color.
            setBackgroundColor(-13421773);
            return;
        }

        // Stores the theme's icon color so that a later setIsGuidebook call re-tints with it too.
        appBgdIconPrimary = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        refreshImage(appBgdIconPrimary);
        setBackgroundColor(theme.get(backgroundColor));
    }

    /**
     * Returns null when no button_text attribute was given.
     */
    public TextView getButton() {
        return this.button;
    }

    /**
     * Protected so subclasses can decide by other means whether the guidebook image applies; the
     * constructor already calls it.
     */
    protected boolean isGuidebookSpace() {
        return isGuidebook;
    }

    /**
     * Picks the same image as the constructor with a new tint. A guidebook image ignores
     * tintColor.
     */
    protected void refreshImage(@ColorInt int tintColor) {
        final boolean showGbImage = isGuidebookSpace() && gbImageInt > 0;
        if (showGbImage) {
            setGbImage(gbImageInt);
        } else if (imageInt > 0) {
            setImage(imageInt, tintColor);
        }
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * Switching the mode reloads the image at once, using the last tint from the constructor or
     * applyTheme.
     */
    public void setIsGuidebook(boolean isGuidebook) {
        this.isGuidebook = isGuidebook;
        refreshImage(appBgdIconPrimary);
    }

    /**
     * Requires the subtitle attribute to have been non-empty, since subtitleTextView is created
     * only then.
     */
    public void setSubtitle(String text) {
        subtitleTextView.setText(text);
    }

    /**
     * Requires the title attribute to have been non-empty, since titleTextView is created only
     * then.
     */
    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    public void setSubtitle(Spannable spannable) {
        subtitleTextView.setText(spannable);
    }
}
