/*
 * Themes a GuidebookRecyclerView replacement, taking the background and both divider colours from
 * the AppTheme according to how ChameleonStyleGraph resolves the view's stored style. Card lists
 * use card colours throughout. Feed lists get a background derived from APP_BGD but row keylines.
 * Every other style falls back to row colours, so this view always receives a background and both
 * dividers.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

@ReplacesView(viewClass = GuidebookRecyclerView.class)
public class ChameleonGBGuidebookRecyclerView extends GBGuidebookRecyclerView implements AppThemeThemeable {

    public ChameleonGBGuidebookRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The tag must hold an Integer; a missing tag makes this unboxing throw a
        // NullPointerException.
        int styleResId = (Integer) getTag(R.id.chameleon_style);

        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.List_Card, com.sydato.ui.R.style.List_Feed);
        if (closestParent == com.sydato.ui.R.style.List_Card) {
            this.setBackgroundColor(theme.get(ThemeColor.CARD_BGD));
        } else if (closestParent == com.sydato.ui.R.style.List_Feed) {
            // Uses APP_BGD passed through processColor with Mode.AUTO and 0.03f, not a stored
            // theme colour.
            this.setBackgroundColor(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD), Mode.AUTO, 0.03f));
        } else {
            this.setBackgroundColor(theme.get(ThemeColor.ROW_BGD));
        }

        // This check tests only List_Card, so a List_Feed style falls into the else branch and its
        // last divider takes ROW_KEYLINE.
        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.List_Card) == com.sydato.ui.R.style.List_Card) {
            this.setLastDivider(theme.get(ThemeColor.CARD_KEYLINE));
        } else {
            this.setLastDivider(theme.get(ThemeColor.ROW_KEYLINE));
        }

        if (ChameleonStyleGraph.INSTANCE.findClosestParent(styleResId, com.sydato.ui.R.style.List_Card) == com.sydato.ui.R.style.List_Card) {
            this.setDivider(theme.get(ThemeColor.CARD_KEYLINE));
        } else {
            this.setDivider(theme.get(ThemeColor.ROW_KEYLINE));
        }
    }

}
