/*
 * Image view marked as the replacement for plain ImageView. It extends ChameleonGBCompatImageView
 * and declares AppThemeThemeable, but adds only constructors.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = ImageView.class)
public class GBImageView extends ChameleonGBCompatImageView implements AppThemeThemeable {

    public GBImageView(Context context) {
        super(context);
    }

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
