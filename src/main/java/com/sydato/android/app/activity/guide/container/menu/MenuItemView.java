/*
 * Row container for a menu entry that owns its background and title colours. The colours start
 * from the app's colour resources and can be replaced by applyTheme. setSelected builds a ripple
 * background and setTitleSelected picks the title colour, each reading whatever colours are stored
 * at the moment it runs, so applyTheme shows up only on the next such call.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class MenuItemView extends RelativeLayout implements AppThemeThemeable {
    private int drawerRowBgd;
    private int drawerRowBgdPressed;
    private int drawerRowBgdSelected;
    private int drawerIconPrimary;
    private int drawerTextMain;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        drawerRowBgd = ContextCompat.getColor(context, R.color.drawer_row_bgd);
        drawerRowBgdPressed = ContextCompat.getColor(context, R.color.drawer_row_bgd_pressed);
        drawerRowBgdSelected = ContextCompat.getColor(context, R.color.drawer_row_bgd_selected);

        drawerIconPrimary = ContextCompat.getColor(context, R.color.drawer_row_icon_primary);
        drawerTextMain = ContextCompat.getColor(context, R.color.drawer_row_text_main);

        // Installs the unselected background at construction, using the resource colours loaded
        // just above.
        setSelected(false);
    }

    /**
     * Only overwrites the stored colours; the background and title colour already applied stay
     * until setSelected or setTitleSelected runs again.
     */
    @Override
    public void applyTheme(AppTheme appTheme) {
        drawerRowBgd = appTheme.get(ThemeColor.DRAWER_ROW_BGD);
        drawerRowBgdPressed = appTheme.get(ThemeColor.DRAWER_ROW_BGD_PRESSED);
        drawerRowBgdSelected = appTheme.get(ThemeColor.DRAWER_ROW_BGD_SELECTED);

        drawerIconPrimary = appTheme.get(ThemeColor.DRAWER_ROW_ICON_PRIMARY);
        drawerTextMain = appTheme.get(ThemeColor.DRAWER_ROW_TEXT_MAIN);
    }

    @Override
    public void setSelected(boolean selected) {
        // ColorStateList matches states in order, so the pressed entry must come first; the empty
        // set matches anything and supplies the resting colour.
        int[][] states = new int[][] {
            new int[] {android.R.attr.state_pressed},  // First state
            new int[] {}                               // Default state
        };

        int[] colors = new int[] {
            drawerRowBgdPressed,
            selected ? drawerRowBgdSelected : drawerRowBgd
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        // The state list is the ripple colour and a solid ColorDrawable of the resting colour is
        // the content; with a null mask the ripple is bounded by that content.
        setBackground(new RippleDrawable(colorStateList, new ColorDrawable(colors[1]), null));
    }

    public void setTitleSelected(boolean selected, TextView titleView) {
        titleView.setTextColor(selected ? drawerIconPrimary : drawerTextMain);
    }
}
