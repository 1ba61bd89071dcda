/*
 * Draws a solid oval as this view's background and colors it twice: once from layout attributes in
 * the constructor, and again whenever a theme is applied. Both paths change the paint of the same
 * ShapeDrawable and set it as the background.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ShapeBuilder;

public class BulletView extends View implements AppThemeThemeable {
    private ShapeDrawable shapeDrawable;

    public BulletView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        shapeDrawable = new ShapeDrawable(ShapeBuilder.oval().build());

        int color;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BulletView);
        try {
            // Index 0 is the first attribute in the BulletView styleable. When the layout leaves
            // it unset, the app_bgd_text_sub resource color is used instead.
            color = typedArray.getColor(0, ContextCompat.getColor(context, R.color.app_bgd_text_sub));
        } finally {
            // Recycling in finally releases the typed array even if reading the color throws.
            typedArray.recycle();
        }

        shapeDrawable.getPaint().setColor(color);
        setBackground(shapeDrawable);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The view's style is checked against the style graph to decide which of two theme colors
        // the bullet uses.
        int style = StyleUtil.getChameleonStyle(this);
        int color;
        // The row icon color is used only when the closest parent among Bullet and Bullet_Row is
        // Bullet_Row. Every other result, including Bullet itself, gets the sub-text color.
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(
                style,
                R.style.Bullet,
                R.style.Bullet_Row) == R.style.Bullet_Row) {
            color = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        } else {
            color = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        }

        shapeDrawable.getPaint().setColor(color);
        setBackground(shapeDrawable);
    }
}
