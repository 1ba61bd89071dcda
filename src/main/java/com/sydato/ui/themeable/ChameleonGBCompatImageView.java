/*
 * Chooses an icon tint for an image view from the style recorded on it. applyTheme reads the style
 * id from the chameleon_style tag and hands it, with thirty-one candidate styles, to
 * ChameleonStyleGraph.INSTANCE. An if-else chain then maps the returned candidate to one theme
 * color passed to setTint. Most colors are read straight from the theme, while two are derived
 * through ColorUtil.processColor. Constructors only forward to GBCompatImageView.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatImageView.class)
public class ChameleonGBCompatImageView extends GBCompatImageView implements AppThemeThemeable {

    public ChameleonGBCompatImageView(Context context) {
        super(context);
    }

    public ChameleonGBCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Unboxing requires an Integer in the chameleon_style tag before applyTheme runs;
        // otherwise this line throws.
        int currentStyle = ((Integer) getTag(R.id.chameleon_style));

        // A style added to this list needs a matching branch below, or a result equal to it falls
        // through every test and leaves the tint unchanged.
        int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(currentStyle,
                com.sydato.ui.R.style.Button_Toolbar,
                com.sydato.ui.R.style.Icon_Navbar_Primary,
                com.sydato.ui.R.style.ScheduleAlertImage,
                com.sydato.ui.R.style.Badge_Drawer,
                com.sydato.ui.R.style.Chevron_Drawer,
                com.sydato.ui.R.style.CardIcon,
                com.sydato.ui.R.style.CardIcon_SubText,
                com.sydato.ui.R.style.ImageButton,
                com.sydato.ui.R.style.Icon_Row_Primary,
                com.sydato.ui.R.style.Icon_Row_Secondary,
                com.sydato.ui.R.style.Icon_Row_Text_Main,
                com.sydato.ui.R.style.Icon_Row_Text_Sub,
                com.sydato.ui.R.style.Icon_AppBgd_Primary,
                com.sydato.ui.R.style.Icon_AppBgd_Secondary,
                com.sydato.ui.R.style.Icon_Footer_Primary,
                com.sydato.ui.R.style.Icon_Footer_Secondary,
                com.sydato.ui.R.style.Icon_Layer_Primary,
                com.sydato.ui.R.style.Icon_Layer_Secondary,
                com.sydato.ui.R.style.Icon_Card_Primary,
                com.sydato.ui.R.style.Icon_Card_Secondary,
                com.sydato.ui.R.style.Icon_Card_Text_Main,
                com.sydato.ui.R.style.Icon_Card_Text_Sub,
                com.sydato.ui.R.style.Icon_Row_Keyline,
                com.sydato.ui.R.style.Icon_Button_Primary,
                com.sydato.ui.R.style.Icon_Drawer_Row_Primary,
                com.sydato.ui.R.style.Icon_Drawer_Row_Secondary,
                com.sydato.ui.R.style.Icon_Banner,
                com.sydato.ui.R.style.ChatImageLoadingError,
                com.sydato.ui.R.style.section_title,
                com.sydato.ui.R.style.GuidebookWidget_DropDownIcon,
                com.sydato.ui.R.style.Icon_Danger);

        // Every test compares for exact equality against distinct style ids, so each result
        // selects at most one branch and the order of branches does not decide which runs.
        // Button_Toolbar and Icon_Navbar_Primary both use NAVBAR_ICON_PRIMARY.
        if (closestParent == com.sydato.ui.R.style.Button_Toolbar) {
            setTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));

        } else if(closestParent == com.sydato.ui.R.style.Icon_Navbar_Primary) {
            setTint(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));

        } else if(closestParent == com.sydato.ui.R.style.ScheduleAlertImage) {
            setTint(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Badge_Drawer) {
            // Badge_Drawer and Chevron_Drawer take the plain row icon colors, not the DRAWER_ROW
            // entries used by Icon_Drawer_Row_Primary and Icon_Drawer_Row_Secondary further down.
            setTint(theme.get(ThemeColor.ROW_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Chevron_Drawer) {
            setTint(theme.get(ThemeColor.ROW_ICON_SECONDARY));

        } else if (closestParent == com.sydato.ui.R.style.CardIcon) {
            // CardIcon uses the same entry as Icon_Card_Secondary, and CardIcon_SubText uses the
            // same entry as Icon_Card_Text_Sub.
            setTint(theme.get(ThemeColor.CARD_ICON_SECONDARY));

        } else if (closestParent == com.sydato.ui.R.style.CardIcon_SubText) {
            setTint(theme.get(ThemeColor.CARD_TEXT_SUB));

        } else if (closestParent == com.sydato.ui.R.style.ImageButton) {
            // ImageButton takes the app background's link color rather than an icon color.
            setTint(theme.get(ThemeColor.APP_BGD_LINK));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Row_Primary) {
            setTint(theme.get(ThemeColor.ROW_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Row_Secondary) {
            setTint(theme.get(ThemeColor.ROW_ICON_SECONDARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Row_Text_Main) {
            // The Text_Main and Text_Sub styles tint icons with the text colors of their surface
            // rather than its icon colors.
            setTint(theme.get(ThemeColor.ROW_TEXT_MAIN));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Row_Text_Sub) {
            setTint(theme.get(ThemeColor.ROW_TEXT_SUB));

        } else if (closestParent == com.sydato.ui.R.style.Icon_AppBgd_Primary) {
            setTint(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_AppBgd_Secondary) {
            setTint(theme.get(ThemeColor.APP_BGD_ICON_SECONDARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Footer_Primary) {
            setTint(theme.get(ThemeColor.FOOTER_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Footer_Secondary) {
            setTint(theme.get(ThemeColor.FOOTER_ICON_SECONDARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Layer_Primary) {
            setTint(theme.get(ThemeColor.LAYER_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Layer_Secondary) {
            setTint(theme.get(ThemeColor.LAYER_ICON_SECONDARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Card_Primary) {
            setTint(theme.get(ThemeColor.CARD_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Card_Secondary) {
            setTint(theme.get(ThemeColor.CARD_ICON_SECONDARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Card_Text_Main) {
            setTint(theme.get(ThemeColor.CARD_TEXT_MAIN));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Card_Text_Sub) {
            setTint(theme.get(ThemeColor.CARD_TEXT_SUB));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Row_Keyline) {
            // Icon_Row_Keyline uses the row keyline color rather than any icon or text entry.
            setTint(theme.get(ThemeColor.ROW_KEYLINE));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Button_Primary) {
            // The icon takes the primary button's text color rather than an icon entry.
            setTint(theme.get(ThemeColor.BUTTON_PRIMARY_TEXT));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Drawer_Row_Primary) {
            setTint(theme.get(ThemeColor.DRAWER_ROW_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Drawer_Row_Secondary) {
            setTint(theme.get(ThemeColor.DRAWER_ROW_ICON_SECONDARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Banner) {
            // The banner tint is derived, not read: processColor is given HIGHLIGHT_BGD,
            // Mode.DARKEN and 0.1. HIGHLIGHT_BGD is the same color Card_Banner cards use as
            // background in ChameleonGBCardView.
            setTint(ColorUtil.processColor(theme.get(ThemeColor.HIGHLIGHT_BGD), Mode.DARKEN, (float) .1));

        } else if (closestParent == com.sydato.ui.R.style.ChatImageLoadingError) {
            // Also derived: APP_BGD passed through processColor with Mode.AUTO and 0.1, so the
            // result depends on the background color itself rather than on a fixed icon entry.
            setTint(ColorUtil.processColor(theme.get(ThemeColor.APP_BGD), Mode.AUTO, (float) .1));

        } else if (closestParent == com.sydato.ui.R.style.section_title) {
            setTint(theme.get(ThemeColor.LIST_HEADER_TEXT));

        } else if (closestParent == com.sydato.ui.R.style.GuidebookWidget_DropDownIcon) {
            // The dropdown icon uses the picker palette rather than the app-background one.
            setTint(theme.get(ThemeColor.PICKER_ICON_PRIMARY));

        } else if (closestParent == com.sydato.ui.R.style.Icon_Danger) {
            // Icon_Danger is the last test; a result matching none of the thirty-one ids leaves
            // the current tint in place.
            setTint(theme.get(ThemeColor.DANGER_PRIMARY));
        }
    }
}
