/*
 * A plain view that stands in for the status bar background. Its height tracks the top system
 * window inset and its color follows the navbar theme color. It takes the color from a resource at
 * construction and updates it whenever applyTheme is called.
 */
package com.sydato.android.home.passphrase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

public class FakeStatusBackground extends View implements AppThemeThemeable, OnApplyWindowInsetsListener {

    public FakeStatusBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The view listens for its own insets so that it can resize itself to the status bar area.
        ViewCompat.setOnApplyWindowInsetsListener(this,this);

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The height equals the top inset; for example, a 63 px inset makes the view 63 px tall.
        // Layout params must already exist, so the view has to sit in a parent.
        lp.height = insets.getSystemWindowInsetTop();
        view.setLayoutParams(lp);
        view.requestLayout();
        // The insets are returned unchanged so that other views still receive them.
        return insets;
    }

}
