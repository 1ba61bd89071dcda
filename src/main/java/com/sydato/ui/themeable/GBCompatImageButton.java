/*
 * Image button marked as the replacement for AppCompatImageButton. It adds nothing beyond its
 * constructors and a tint setter that passes straight through.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = AppCompatImageButton.class)
public class GBCompatImageButton extends AppCompatImageButton {

    public GBCompatImageButton(Context context) {
        super(context);
    }

    public GBCompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only calls super; the image tint behaves exactly as in AppCompatImageButton.
     */
    @Override
    public void setSupportImageTintList(@Nullable ColorStateList tint) {
        super.setSupportImageTintList(tint);
    }
}
