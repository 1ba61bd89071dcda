/*
 * Floating action button marked as the replacement for FloatingActionButton. Its background and
 * image tint setters apply a tint only when SdkUtil.isLollipop() returns true.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.util.SdkUtil;

@ReplacesView(viewClass = FloatingActionButton.class)
public class GBFloatingActionButton extends FloatingActionButton {

    public GBFloatingActionButton(Context context) {
        super(context);
    }

    public GBFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        // When SdkUtil.isLollipop() is false the tint is dropped and the background keeps its
        // earlier tint.
        if (SdkUtil.isLollipop()) {
            super.setBackgroundTintList(tint);
        }
    }

    @Override
    public void setImageTintList(@Nullable ColorStateList tint) {
        // Same gate as the background tint. A dropped call leaves the image tint unchanged.
        if (SdkUtil.isLollipop()) {
            super.setImageTintList(tint);
        }
    }
}
