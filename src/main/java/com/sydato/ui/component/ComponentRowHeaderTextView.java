/*
 * Text view for list section headers. When themed, it draws a keyline-colored layer with the
 * header background inset over it, which leaves keyline-width strips at the top and bottom, and it
 * sets the header text color. Its padding is saved before the background swap and restored after
 * it.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class ComponentRowHeaderTextView
    extends AppCompatTextView
    implements AppThemeThemeable {

    /**
     * Relative padding in setPaddingRelative order: start, top, end, bottom.
     */
    private int[] padding = { 0, 0, 0, 0 };

    public ComponentRowHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyPadding() {
        setPaddingRelative(
                padding[0],
                padding[1],
                padding[2],
                padding[3]
        );
    }

    private void savePadding() {
        padding[0] = getPaddingStart();
        padding[1] = getPaddingTop();
        padding[2] = getPaddingEnd();
        padding[3] = getPaddingBottom();
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        int outlineColor = appTheme.get(ThemeColor.LIST_HEADER_KEYLINE);
        int bgdColor = appTheme.get(ThemeColor.LIST_HEADER_BGD);
        int textColor = appTheme.get(ThemeColor.LIST_HEADER_TEXT);

        Resources res = getResources();
        int keylineWidth = res.getDimensionPixelSize(R.dimen.base_keyline_width);

        ColorDrawable keylineDrawable = new ColorDrawable(outlineColor);
        ColorDrawable bgdDrawable = new ColorDrawable(bgdColor);
        // Insets only the top and bottom by the keyline width. For example, with a 1 px keyline on
        // a 40 px tall view, the background covers rows 1 to 39, and the keyline color shows in
        // the first and last rows.
        InsetDrawable insetBgdDrawable = new InsetDrawable(bgdDrawable, 0, keylineWidth, 0, keylineWidth);
        Drawable[] layers = { keylineDrawable, insetBgdDrawable };

        LayerDrawable bgdLayeredDrawable = new LayerDrawable(layers);

        // Setting a background can replace the view's padding with the drawable's, so the current
        // padding is captured first and reapplied afterwards.
        savePadding();
        setBackground(bgdLayeredDrawable);
        applyPadding();
        setTextColor(textColor);
    }
}
