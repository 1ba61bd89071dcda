/*
 * Tints an AppCompatRatingBar replacement according to whether its stored style resolves to the
 * dialog or the row rating-bar style. Two lookups with the same candidates set the progress tint
 * from the primary icon colour and the progress background tint from the secondary icon colour.
 * Dialogs take layer colours and rows take row colours. Any other style leaves both tints
 * untouched.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatRatingBar.class)
public class ChameleonGBRatingBar extends GBRatingBar implements AppThemeThemeable {

    public ChameleonGBRatingBar(Context context) {
        super(context);
    }

    public ChameleonGBRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The tag must hold an Integer; a missing tag makes this unboxing throw a
        // NullPointerException.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        // The dialog style is tested before the row style. A result matching neither skips both
        // branches.
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.GuidebookWidget_RatingBar_Dialog, com.sydato.ui.R.style.GuidebookWidget_RatingBar_Row);
        if (closestParent == com.sydato.ui.R.style.GuidebookWidget_RatingBar_Dialog) {
            this.setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.LAYER_ICON_PRIMARY)));
        } else if (closestParent == com.sydato.ui.R.style.GuidebookWidget_RatingBar_Row) {
            this.setProgressTintList(ColorStateList.valueOf(theme.get(ThemeColor.ROW_ICON_PRIMARY)));
        }

        closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.GuidebookWidget_RatingBar_Dialog, com.sydato.ui.R.style.GuidebookWidget_RatingBar_Row);
        if (closestParent == com.sydato.ui.R.style.GuidebookWidget_RatingBar_Dialog) {
            this.setProgressBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.LAYER_ICON_SECONDARY)));
        } else if (closestParent == com.sydato.ui.R.style.GuidebookWidget_RatingBar_Row) {
            this.setProgressBackgroundTintList(ColorStateList.valueOf(theme.get(ThemeColor.ROW_ICON_SECONDARY)));
        }
    }

}
