/*
 * When a theme is applied, first lets the superclass theme the view, then sets a text colour from
 * the theme according to the view's style. The annotation names AppCompatTextView as the view
 * class this one replaces.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatTextView.class)
public class ChameleonGBCompatTextView extends GBCompatTextView implements AppThemeThemeable {

    public ChameleonGBCompatTextView(Context context) {
        super(context);
    }

    public ChameleonGBCompatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        // A style of -1 ends theming here, after the superclass step has already run.
        int currentStyle = StyleUtil.getChameleonStyle(this);
        if (currentStyle == -1) {
            return;
        }

        // The style graph maps the view's style to one of three candidates: the main and sub
        // empty-view text styles and the section title. Any other result leaves the text colour as
        // the superclass set it.
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle,
                com.sydato.ui.R.style.EmptyViewText_Main,
                com.sydato.ui.R.style.EmptyViewText_Sub,
                com.sydato.ui.R.style.section_title);

        if (closestParent == com.sydato.ui.R.style.EmptyViewText_Main) {
            setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_MAIN));

        } else if (closestParent == com.sydato.ui.R.style.EmptyViewText_Sub) {
            setTextColor(theme.get(ThemeColor.APP_BGD_TEXT_SUB));

        } else if (closestParent == com.sydato.ui.R.style.section_title) {
            setTextColor(theme.get(ThemeColor.LIST_HEADER_TEXT));
        }
    }
}
