/*
 * Applies an AppTheme's colours to a view's background according to the Chameleon style the view
 * was declared with. setBackground reads the view's style id and maps it to the closest ancestor
 * in a fixed list of known styles. Most of those styles get a flat colour, a fixed drawable or a
 * layered drawable, set at once before returning. Row-like styles instead fill four state colours,
 * which are turned into one state-dependent drawable at the end. Views with no style attribute, or
 * whose resolved style matches no branch, keep their current background.
 */
package com.sydato.ui.themeable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.StateListDrawableUtil;

import static com.sydato.models.ThemeColor.*;
import static com.sydato.ui.util.ColorUtil.lightenOrDarkenColorByAmount;

/**
 * Stateless holder for the static theming routine; it has no fields, and GBLinearLayout and
 * GBRelativeLayout call it from their applyTheme.
 */
public class GBLayoutUtil {

    public static void setBackground(View view, AppTheme theme) {
        int styleId = StyleUtil.getChameleonStyle(view);
        // no style attr
        if (styleId == -1) {
            return;
        }

        // Styles this method can theme. findClosestParent resolves against this list, so a view
        // whose style descends from, say, GuidebookWidget_Row is themed as a Row. A style added
        // here without a matching branch below falls into the final else and leaves the background
        // unchanged.
        int[] styled = {
            R.style.GuidebookWidget_Row,
            R.style.GuidebookWidget_Row_Layer,
            R.style.GuidebookWidget_Row_Card,
            R.style.GuidebookWidget_DrawerRow,
            R.style.GuidebookWidget_Card_Overlay,
            R.style.GuidebookWidget_AppBgdRow,
            R.style.AppBgd,
            R.style.AppBgdIconPrimary,
            R.style.PickerBgd,
            R.style.FooterButton,
            R.style.GuidebookWidget_Switch_Row,
            R.style.FooterBgd,
            R.style.RowBgd,
            R.style.NavbarBgd,
            R.style.LayerBgd,
            R.style.HighlightBgd,
            R.style.ButtonPrimaryBgd
        };

        // From here on styleId is the resolved ancestor rather than the view's own style, so every
        // comparison below tests against entries of styled.
        styleId = ChameleonStyleGraph.INSTANCE.findClosestParent(styleId, styled);

        // These stay 0 unless a branch sets them. Only the branches that fall through to the state
        // drawable at the end use them, and each of those branches assigns all four.
        int selectedColor = 0;
        int focusedColor = 0;
        int pressedColor = 0;
        int defaultColor = 0;

        if (styleId == R.style.GuidebookWidget_Row) {
            defaultColor = theme.get(ROW_BGD);
            selectedColor = theme.get(ROW_BGD_SELECTED);
            pressedColor = theme.get(ROW_BGD_PRESSED);
            focusedColor = selectedColor;

        } else if (styleId == R.style.GuidebookWidget_Row_Layer) {
            defaultColor = theme.get(LAYER_BGD);
            // Layer rows derive their highlight from the base colour. LAYER_BGD is shifted by 0.1,
            // and that single colour serves for the selected, pressed and focused states.
            selectedColor = lightenOrDarkenColorByAmount(defaultColor, 0.1F, true);
            pressedColor = selectedColor;
            focusedColor = pressedColor;

        } else if (styleId == R.style.GuidebookWidget_Switch_Row) {

            // TODO: create new keys for this
            defaultColor = theme.get(ROW_BGD);
            selectedColor = theme.get(ROW_BGD_SELECTED);
            pressedColor = theme.get(ROW_BGD_PRESSED);
            focusedColor = selectedColor;

        } else if(styleId == R.style.GuidebookWidget_Row_Card) {

            // Card rows use CARD_KEYLINE for every non-default state.
            defaultColor = theme.get(CARD_BGD);
            selectedColor = theme.get(CARD_KEYLINE);
            pressedColor = theme.get(CARD_KEYLINE);
            focusedColor = theme.get(CARD_KEYLINE);

        } else if (styleId == R.style.GuidebookWidget_DrawerRow) {

            defaultColor = theme.get(DRAWER_ROW_BGD);
            selectedColor = theme.get(DRAWER_ROW_BGD_SELECTED);
            pressedColor = theme.get(DRAWER_ROW_BGD_PRESSED);
            focusedColor = selectedColor;

        } else if (styleId == R.style.GuidebookWidget_Card_Overlay) {
            // Overlay cards use a fixed drawable resource instead of theme colours: the light
            // overlay when CARD_BGD is bright, otherwise the dark one. The method then returns
            // before the state drawable is built.
            if (ColorUtil.isBright(theme.get(CARD_BGD))) {
                view.setBackgroundResource(R.drawable.grid_cell_overlay_light);
            } else {
                view.setBackgroundResource(R.drawable.grid_cell_overlay_dark);
            }
            return;
        } else if (styleId == R.style.GuidebookWidget_AppBgdRow) {

            defaultColor = theme.get(APP_BGD);
            selectedColor = lightenOrDarkenColorByAmount(defaultColor, 0.1F, true);
            pressedColor = selectedColor;
            focusedColor = pressedColor;

        } else if (styleId == R.style.FooterButton) {

            // The footer button takes its selected colour from the theme but computes its pressed
            // colour by shifting the default by 0.1. Focused reuses selected.
            defaultColor = theme.get(BUTTON_FOOTER_BGD);
            selectedColor = theme.get(BUTTON_FOOTER_BGD_SELECTED);
            pressedColor = lightenOrDarkenColorByAmount(defaultColor, 0.1F, true);
            focusedColor = selectedColor;

        } else if (styleId == R.style.AppBgd) {

            // This branch and the other flat-colour branches set one colour and return, so these
            // styles show no pressed or selected feedback.
            view.setBackgroundColor(theme.get(APP_BGD));
            return;

        } else if (styleId == R.style.AppBgdIconPrimary) {

            view.setBackgroundColor(theme.get(APP_BGD_ICON_PRIMARY));
            return;

        } else if (styleId == R.style.PickerBgd) {

            view.setBackgroundColor(theme.get(PICKER_BGD));
            return;

        } else if (styleId == R.style.FooterBgd) {

            // Keyline on top, footer background inset below it
            ColorDrawable footerKeyline = new ColorDrawable(theme.get(FOOTER_KEYLINE));
            ColorDrawable footerBackground = new ColorDrawable(theme.get(FOOTER_BGD));
            // Layer 0 fills the whole bounds with the keyline colour. Layer 1 is the footer
            // colour, inset from the top by base_keyline_width pixels, so only a strip of keyline
            // that many pixels tall stays visible.
            InsetDrawable inset = new InsetDrawable(footerBackground, 0, view.getResources().getDimensionPixelSize(R.dimen.base_keyline_width), 0, 0);
            Drawable[] drawables = new Drawable[] { footerKeyline, inset };
            LayerDrawable drawableLayers = new LayerDrawable(drawables);

            view.setBackground(drawableLayers);
            return;

        } else if (styleId == R.style.RowBgd) {
            view.setBackgroundColor(theme.get(ROW_BGD));
            return;

        } else if (styleId == R.style.NavbarBgd) {
            view.setBackgroundColor(theme.get(NAVBAR_BGD));
            return;

        } else if (styleId == R.style.LayerBgd) {
            view.setBackgroundColor(theme.get(LAYER_BGD));
            return;

        } else if (styleId == R.style.HighlightBgd) {
            view.setBackgroundColor(theme.get(HIGHLIGHT_BGD));
            return;

        } else if (styleId == R.style.ButtonPrimaryBgd) {
            view.setBackgroundColor(theme.get(BUTTON_PRIMARY_BGD));
            return;
        } else {
            // The resolved style matches no branch, so the view keeps whatever background it
            // already has.
            return;
        }

        // These are two parallel arrays of five entries. The i-th state spec goes with the i-th
        // colour: pressed, selected, framework checked, app checked, and the empty spec last as
        // the default. Both checked attributes map to focusedColor. Keep both arrays the same
        // length and in the same order.
        Drawable background = StateListDrawableUtil.fromStates(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{R.attr.state_checked},
                new int[]{}
        }, new int[]{
                pressedColor,
                selectedColor,
                focusedColor,
                focusedColor,
                defaultColor
        });

        view.setBackground(background);
    }

}
