/*
 * Base class for popups shown below an anchor view. A subclass supplies the layout resource; the
 * constructor inflates it into a wrap-content PopupWindow with a rounded background in the theme's
 * layer colour, closes it on outside touches and makes it focusable. The class is also a click
 * listener, so registering it on a view opens the popup.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;

import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ShapeBuilder;

public abstract class PopupView implements View.OnClickListener {

    protected final View anchor;
    protected final PopupWindow popup;
    protected final View container;

    public PopupView(View anchor) {

        // getPopupResource runs from this constructor before a subclass's constructor body, so it
        // must not depend on subclass fields; with a null parent, the layout_ attributes on the
        // layout's root are not applied.
        container = LayoutInflater.from(anchor.getContext()).inflate(getPopupResource(), null);
        popup = new PopupWindow(container,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(createShapeDrawable(anchor.getContext()));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        // setElevation exists only from Lollipop on; the value is in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10);
        }

        this.anchor = anchor;
    }

    protected abstract int getPopupResource();

    private ShapeDrawable createShapeDrawable(Context context) {
        // Background colour comes from the app theme through AppThemeUtil, and the corner radius
        // matches the card radius.
        @ColorInt int cardBgd = AppThemeUtil.getColor(context, R.color.layer_bgd);

        Shape rect = ShapeBuilder.roundRect()
                .radius(context.getResources().getDimension(R.dimen.base_corner_radius))
                .build();

        ShapeDrawable background = new ShapeDrawable(rect);
        background.getPaint().setColor(cardBgd);

        return background;
    }

    @Override
    public void onClick(View v) {
        // Shows the popup below the anchor, aligned to its left edge.
        popup.showAsDropDown(anchor);
    }
}
