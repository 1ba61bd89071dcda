/*
 * Vertical, centered footer built in code that opens AboutActivity when tapped anywhere on it. It
 * stacks a tinted icon, a version title and a subtitle. The icon and subtitle are added only when
 * the persistence build type reports a normal build, and the title's top margin depends on the
 * same check. applyTheme later recolors the text views and tints the icon with the theme's colors.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.AboutActivity;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public class AboutFooterView extends LinearLayout implements AppThemeThemeable {
    AppCompatImageView bear;
    TextView title;
    TextView subtitle;
    TextView debugText;

    public AboutFooterView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // The click starts AboutActivity with the context given to the constructor, not with
        // getContext().
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.start(context);
            }
        });
        setBackgroundResource(R.drawable.button_flat_bgd_rounded);
        // The horizontal medium dimension is used for all four sides of the padding.
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_medium);
        setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);

        // Passing attrs means the image view also reads the attributes that were given to the
        // footer itself.
        bear = new AppCompatImageView(context, attrs);
        bear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The vector drawable is loaded untinted here; applyTheme colors it through a color
        // filter.
        final VectorDrawableCompat vectorDrawableCompat = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_california_bear);
        bear.setImageDrawable(vectorDrawableCompat);
        // The icon is fixed at 24 dp high with wrapped width, and CENTER_INSIDE scales the
        // drawable down to fit without cropping.
        bear.setLayoutParams(createBearParams());

        // Wrapping the context in a ContextThemeWrapper applies the text style as a theme, because
        // these views are not inflated from XML.
        title = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub));
        title.setLayoutParams(createTitleParams());
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        subtitle = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub_Small));
        subtitle.setLayoutParams(createSubtitleParams());
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);

        // The title gets the sans-serif-medium family only on LOLLIPOP and newer; older releases
        // keep the style's typeface.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Typeface tf = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            title.setTypeface(tf);
        }

        // debugText uses the same style and 2 dp top margin as the subtitle, and its text is set
        // to an empty string.
        debugText = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub_Small));
        debugText.setLayoutParams(createSubtitleParams());
        debugText.setGravity(Gravity.CENTER_HORIZONTAL);

        String appName = getResources().getString(R.string.application_name);
        // The ABOUT_VERSION format string receives the application name and a version string as
        // its two arguments.
        String ver = getResources().getString(R.string.ABOUT_VERSION,appName,"2022.2");
        title.setText(ver);
        subtitle.setText(R.string.MADE_IN_CALIFORNIA);
        debugText.setText("");

        // This Build is the persistence build-type helper, written with its full name because
        // android.os.Build is also imported. Children are added in the order icon, title,
        // subtitle.
        if (com.sydato.persistence.buildType.Build.isNormal(context)) {
            addView(bear);
        }
        addView(title);
        if (com.sydato.persistence.buildType.Build.isNormal(context)) {
            addView(subtitle);
        }
    }

    /**
     * One sub-text color is applied to all three text views, including debugText, while the
     * secondary icon color tints the icon as a color filter.
     */
    @Override
    public void applyTheme(AppTheme theme) {

        // Grab our colors
        int textColor = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        int iconColor = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);

        // Apply them
        title.setTextColor(textColor);
        subtitle.setTextColor(textColor);
        debugText.setTextColor(textColor);
        bear.setColorFilter(iconColor);
    }

    public LayoutParams createBearParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.dpToPx(getContext(), 24));
    }

    /**
     * The 2 dp top margin is shared by the subtitle and debugText, and each call returns a new
     * params object.
     */
    public LayoutParams createSubtitleParams() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DimensionUtil.dpToPx(getContext(), 2), 0, 0);
        return lp;
    }

    /**
     * The 8 dp top margin applies only in normal builds, where the icon sits above the title.
     * Otherwise the title is the first child and gets no gap.
     */
    public LayoutParams createTitleParams() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (com.sydato.persistence.buildType.Build.isNormal(getContext())) {
            lp.setMargins(0, DimensionUtil.dpToPx(getContext(), 8), 0, 0);
        }
        return lp;
    }
}
