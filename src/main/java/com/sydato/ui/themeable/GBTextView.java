/*
 * A TextView replacement that adds nothing of its own: it declares itself themeable through
 * AppThemeThemeable, takes all behavior from ChameleonGBCompatTextView, and offers only the
 * attribute-set constructor.
 */
package com.sydato.ui.themeable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppThemeThemeable;

@SuppressLint("AppCompatCustomView")
@ReplacesView(viewClass = TextView.class)
public class GBTextView extends ChameleonGBCompatTextView implements AppThemeThemeable {

    public GBTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
