/*
 * Draws a thin line view whose background color follows the app theme. applyTheme reads the view's
 * chameleon style and asks ChameleonStyleGraph which of the listed Keyline styles it resolves to.
 * It then maps that style to a ThemeColor, fetches that color from the theme and sets it as the
 * background.
 */
package com.sydato.ui.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class Keyline extends View implements AppThemeThemeable {


    public Keyline(Context context) {
        super(context);
    }

    public Keyline(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Keyline(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Keyline(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    public void applyTheme(AppTheme theme) {
        int chameleonStyle = StyleUtil.getChameleonStyle(this);

        // -1 means no chameleon style was found; the view then keeps whatever background it
        // already had.
        if (chameleonStyle == -1) {
            return;
        }

        ThemeColor color;
        
        // The returned style id picks the color; for example, a result of R.style.Keyline_Row sets
        // the background to the theme's ROW_KEYLINE color.
        switch (ChameleonStyleGraph.INSTANCE.findClosestParent(chameleonStyle,
                R.style.Keyline_AppBgd,
                R.style.Keyline_Card,
                R.style.Keyline_DrawerRow,
                R.style.Keyline_Footer,
                R.style.Keyline_Layer,
                R.style.Keyline_ListHeader,
                R.style.Keyline_Row,
                R.style.Keyline_CoverText,
                R.style.Keyline_ButtonFooter,
                R.style.Keyline_Navbar)) {

            case R.style.Keyline_AppBgd:
            // The default shares the app-background branch, so a result outside the listed styles
            // still gets APP_BGD_KEYLINE, and color is always assigned before use.
            default:
                color = ThemeColor.APP_BGD_KEYLINE;
                break;

            case R.style.Keyline_Card:
                color = ThemeColor.CARD_KEYLINE;
                break;

            case R.style.Keyline_Layer:
                color = ThemeColor.LAYER_KEYLINE;
                break;

            case R.style.Keyline_Row:
                color = ThemeColor.ROW_KEYLINE;
                break;

            case R.style.Keyline_DrawerRow:
                color = ThemeColor.DRAWER_ROW_KEYLINE;
                break;

            case R.style.Keyline_Footer:
                color = ThemeColor.FOOTER_KEYLINE;
                break;
                
            case R.style.Keyline_ListHeader :
                color = ThemeColor.LIST_HEADER_KEYLINE;
                break;
                
            case R.style.Keyline_ButtonFooter:
                color = ThemeColor.BUTTON_FOOTER_KEYLINE;
                break;

            case R.style.Keyline_Navbar:
                color = ThemeColor.NAVBAR_KEYLINE;
                break;

            case R.style.Keyline_CoverText:
                // Cover-text keylines take the main cover text color rather than a dedicated
                // keyline color.
                color = ThemeColor.COVER_TEXT_MAIN;
                break;

        }
        
        
        setBackgroundColor(theme.get(color));
    }
}
