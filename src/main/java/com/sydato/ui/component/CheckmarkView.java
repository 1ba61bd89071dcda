/*
 * An image view showing a circled checkmark tinted to the theme. Its initial tint comes from an
 * XML attribute or the app icon colour. applyTheme sets the tint and draws an oval background,
 * taken from the closest of three chameleon parent styles.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.ShapeBuilder;

public class CheckmarkView extends AppCompatImageView implements AppThemeThemeable {
    public CheckmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CheckmarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a =
          getContext().obtainStyledAttributes(attrs, R.styleable.CheckmarkView, 0, 0);

        // Falls back to the app background icon colour when the attribute is absent.
        int checkmarkTint = a.getColor(R.styleable.CheckmarkView_checkTint,
          AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary));
        setCheckmarkTint(checkmarkTint);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // A value of -1 means no chameleon style is set, so the current tint and background stay
        // unchanged.
        int style = StyleUtil.getChameleonStyle(this);

        if (style == -1) {
            return;
        }

        // Resolves the view's style to whichever of the three checkmark base styles it inherits
        // from most closely.
        int styleParent = ChameleonStyleGraph.INSTANCE.findClosestParent(style,
          new int[]{R.style.Checkmark_AppBgd, R.style.Checkmark_Card, R.style.Checkmark_Row});

        int checkmarkColor;
        int checkmarkBgdColor;

        // Each base style pairs its icon colour with the matching surface background, so the
        // circle blends into its container.
        if (styleParent == R.style.Checkmark_AppBgd) {
            checkmarkColor = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
            checkmarkBgdColor = theme.get(ThemeColor.APP_BGD);
        } else if (styleParent == R.style.Checkmark_Card) {
            checkmarkColor = theme.get(ThemeColor.CARD_ICON_PRIMARY);
            checkmarkBgdColor = theme.get(ThemeColor.CARD_BGD);
        } else if (styleParent == R.style.Checkmark_Row) {
            checkmarkColor = theme.get(ThemeColor.ROW_ICON_PRIMARY);
            checkmarkBgdColor = theme.get(ThemeColor.ROW_BGD);
        } else {
            // For any other parent style, nothing is changed.
            return;
        }

        setCheckmarkTint(checkmarkColor);

        // An oval sized to the view, filled with the surface colour, sits behind the checkmark
        // icon.
        ShapeDrawable drawable = new ShapeDrawable(ShapeBuilder.oval().build());
        drawable.getPaint().setColor(checkmarkBgdColor);
        setBackground(drawable);
    }

    public void setCheckmarkTint(int color) {
        // Creates a fresh drawable on each call. mutate keeps the tint from changing the state
        // that other drawables from the same resource share.
        VectorDrawableCompat tintedCheckDrawable = DrawableUtil.createVectorDrawable(getContext(),
          R.drawable.ic_check_encircled_filled_24);
        tintedCheckDrawable.mutate();
        tintedCheckDrawable.setTint(color);
        setImageDrawable(tintedCheckDrawable);
    }

    public void setCheckmarkVisible(boolean visible) {
        // GONE also removes the view from layout, unlike INVISIBLE.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
