/*
 * Small view helpers: hiding a list row's divider on the last row, scaling a drawable's bounds,
 * and placing one compound drawable on a TextView.
 */
package com.sydato.ui.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

public class Util {
    public static void refreshDivider(ListAdapter adapter, View row, int position, int dividerId) {
        // E.g. with 5 items, position 4 hides the divider and positions 0 to 3 show it.
        boolean isLast = position >= adapter.getCount() - 1;
        boolean isVisible = !isLast;
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        View divider = row.findViewById(dividerId);
        divider.setVisibility(visibility);
    }

    public static void scaleDrawable(Drawable d, int wantedWidth, int wantedHeight) {
        int orgWidth = d.getIntrinsicWidth();
        int orgHeight = d.getIntrinsicHeight();
        // Scales by the axis whose wanted size differs more from the intrinsic size, and by height
        // on a tie; e.g. 100x50 wanted as 200x60 gives scale 2 and bounds 200x100.
        float scale = (Math.abs(wantedWidth - orgWidth) - Math.abs(wantedHeight - orgHeight)) > 0 ? (float) wantedWidth / orgWidth : (float) wantedHeight / orgHeight;
        int width = (int) ((float) orgWidth * scale);
        int height = (int) ((float) orgHeight * scale);
        d.setBounds(0, 0, width, height);
    }

    /**
     * Sets a drawable at the specified position on a TextView.
     * @param textView
     * @param drawable
     * @param drawableIndex The position of the drawable on the text view. Must be 0, 1, 2 or 3
     */
    public static void setDrawable(TextView textView, Drawable drawable, int drawableIndex) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables == null) {
            drawables = new Drawable[4];
        }

        drawables[drawableIndex] = drawable;

        // setCompoundDrawables uses each drawable's existing bounds, so set them first, for
        // example with scaleDrawable; the index order is left, top, right, bottom.
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }


}
