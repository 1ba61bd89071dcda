/*
 * Shows the subtitle of the item on the details screen in the theme's secondary text color. The
 * text is read from the DetailsContext that hosts the view, either directly or one ContextWrapper
 * layer down.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import com.sydato.android.view.XTextView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class SubtitleView extends XTextView implements AppThemeThemeable {

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        setTextColor(appTheme.get(ThemeColor.APP_BGD_TEXT_SUB));
    }

    @Override
    protected String getMyText() {
        if (isInEditMode()) {
            return "";
        } else if (getContext() instanceof DetailsContext) {
            return ((DetailsContext) getContext()).getSubtitle();
        } else {
            // Precondition: any context that is not itself a DetailsContext must wrap one exactly
            // one level deep, or a cast here fails.
            return ((DetailsContext) ((ContextWrapper) getContext()).getBaseContext()).getSubtitle();
        }
    }

}
