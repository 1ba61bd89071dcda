/*
 * AppCompatRatingBar subclass, annotated with ReplacesView for AppCompatRatingBar. Its
 * constructors and both tint overrides just delegate to the superclass.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.sydato.chameleon.ReplacesView;

@SuppressWarnings("unused")
@ReplacesView(viewClass = AppCompatRatingBar.class)
public class GBRatingBar extends AppCompatRatingBar {

    public GBRatingBar(Context context) {
        super(context);
    }

    public GBRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes the tint straight through with no SDK check, unlike GBProgressBar's guarded setters.
     */
    @Override
    public void setProgressBackgroundTintList(@Nullable ColorStateList tint) {
        super.setProgressBackgroundTintList(tint);
    }

    /**
     * Also passes straight through with no guard.
     */
    @Override
    public void setProgressTintList(@Nullable ColorStateList tint) {
        super.setProgressTintList(tint);
    }
}
