/*
 * Card-styled layout for a grid cell whose background is a rounded rectangle, filled with a card
 * colour and stroked with a keyline colour. Those colours come first from resources and later from
 * an AppTheme through applyTheme, which rebuilds the background. The checkmark ImageView is looked
 * up and tinted in onFinishInflate. setCheckmark then shows a selected icon, an add icon or
 * nothing, depending on the item, so it must only be called after inflation has finished.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.models.ThemeColor;
import com.sydato.ui.component.ShapeDrawableWithBorder;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.ShapeBuilder;

public class PoiGridItemView extends RelativeLayout implements AppThemeThemeable {

    @ColorInt
    private int cardBgd;

    @ColorInt
    private int cardKeyline;

    @Px
    private int keylineWidth;

    @ColorInt
    private int cardIconPrimary;

    /**
     * The field initializer runs after the View super constructor, so getResources() is already
     * usable; the same Shape is reused by every rebuilt background.
     */
    private Shape rect = ShapeBuilder.roundRect().radius(getResources().getDimension(R.dimen.base_corner_radius)).build();
    private ShapeDrawableWithBorder background;
    private ImageView checkmark;

    public PoiGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Resource colours are the defaults until applyTheme replaces them.
        cardIconPrimary = ContextCompat.getColor(context, R.color.card_icon_primary);
        cardBgd = ContextCompat.getColor(context, R.color.card_bgd);
        cardKeyline = ContextCompat.getColor(context, R.color.card_keyline);
        // The keyline width always comes from resources; applyTheme does not change it.
        keylineWidth = getResources().getDimensionPixelSize(R.dimen.base_keyline_width);

        refreshBackground();
    }

    private void refreshBackground() {
        // Builds a fresh drawable from the current colours on each call and installs it as the
        // background.
        this.background = new ShapeDrawableWithBorder(rect);
        this.background.setStrokeColor(cardKeyline);
        this.background.setStrokeWidth(keylineWidth);
        this.background.getPaint().setColor(cardBgd);

        setBackground(background);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // cardIconPrimary is read in onFinishInflate when the checkmark is tinted.
        cardIconPrimary = theme.get(ThemeColor.CARD_ICON_PRIMARY);
        cardBgd = theme.get(ThemeColor.CARD_BGD);
        cardKeyline = theme.get(ThemeColor.CARD_KEYLINE);

        refreshBackground();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The id comes from a different R class than the other resources here, and the found view
        // is cast to ImageView.
        checkmark = (ImageView) findViewById(com.sydato.apps.kafka.android.R.id.myAlertImage);
        checkmark.setColorFilter(cardIconPrimary);
    }

    public void setCheckmark(final PoiItem poiItem, final boolean selected) {
        // Items that cannot be added hide the icon with GONE, so it takes no layout space.
        if (poiItem.isCanAddTodo()) {
            if (selected) {
                checkmark.setVisibility(View.VISIBLE);
                // The selected icon is built as a vector drawable through DrawableUtil, while the
                // unselected one is loaded as a plain resource drawable.
                checkmark.setImageDrawable(DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_grid_checkmark_selected));

            } else {
                checkmark.setVisibility(View.VISIBLE);
                checkmark.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_encircled_24));
            }

        } else {
            checkmark.setVisibility(View.GONE);
        }
    }
}
