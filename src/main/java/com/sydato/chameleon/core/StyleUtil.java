/*
 * Stores a view's style id as a tag under R.id.chameleon_style so it can be read back or copied to
 * another view; a return of -1 means no tag is set.
 */
package com.sydato.chameleon.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import com.sydato.chameleon.R;

public class StyleUtil {

    public static int getChameleonStyle(View view) {
        if (hasChameleonStyle(view)) {
            return (int) view.getTag(R.id.chameleon_style);

        } else {
            return -1;
        }
    }

    private static boolean hasChameleonStyle(View view) {
        return view.getTag(R.id.chameleon_style) != null;
    }

    public static void propragateStyle(View styleSource, View target) {
        int style = getChameleonStyle(styleSource);
        // Both -1 (no tag) and 0 are skipped, which leaves the target's tag as it was.
        if (style == -1 || style == 0) {
            return;
        }

        setStyle(target, style);
    }

    public static void setStyle(View view, int styleId) {

        // A style given as a theme attribute is resolved through the view's context theme to the
        // style it points at; an attribute that resolves to nothing is stored as -1.
        if ("attr".equals(view.getResources().getResourceTypeName(styleId))) {
            int[] attrs = new int[] {
                styleId
            };

            Context context = view.getContext();
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs);

            int actualStyle = styledAttributes.getResourceId(0, -1);

            view.setTag(R.id.chameleon_style, actualStyle);
            // The TypedArray is recycled once its value has been read, as the API requires.
            styledAttributes.recycle();

        } else {
            view.setTag(R.id.chameleon_style, styleId);
        }
    }

}
