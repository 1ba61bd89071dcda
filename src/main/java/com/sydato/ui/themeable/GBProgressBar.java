/*
 * ProgressBar subclass, annotated with ReplacesView for ProgressBar. It forwards the tint-list
 * setters only when SdkUtil.isLollipop() is true. On other platforms the calls are dropped and the
 * bar keeps its current tint.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.util.SdkUtil;

@SuppressWarnings("unused")
@ReplacesView(viewClass = ProgressBar.class)
public class GBProgressBar extends ProgressBar {

    public GBProgressBar(Context context) {
        super(context);
    }

    public GBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GBProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * When SdkUtil.isLollipop() is false, nothing happens and the existing indeterminate tint
     * remains. The framework setter exists from API 21.
     */
    @Override
    public void setIndeterminateTintList(@Nullable ColorStateList tint) {
        if (SdkUtil.isLollipop()) {
            super.setIndeterminateTintList(tint);
        }
    }

    /**
     * Same guard as above, applied to the progress tint.
     */
    @Override
    public void setProgressTintList(@Nullable ColorStateList tint) {
        if (SdkUtil.isLollipop()) {
            super.setProgressTintList(tint);
        }
    }

}
