/*
 * Resolves color resource ids to ARGB colors, using a runtime theme when the context belongs to a
 * themed activity. A static table, filled once when the class loads, pairs each color resource id
 * with a ThemeColor key. getColor first walks the context's wrapper chain with findThemedContext
 * to find an AppThemeableActivity that reports usesChameleon(). If that activity has a current
 * theme and the id is in the table, the theme supplies the color. Otherwise the color compiled
 * into resources is used. isGuidebookSpace is a separate check that compares a space's uid with
 * the app uid string.
 */
package com.sydato.ui.util;

import static com.sydato.models.ThemeColor.*;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppThemeableActivity;

import java.util.HashMap;
import java.util.Map;

public class AppThemeUtil {
    /**
     * Keys are R.color ids and values are the ThemeColor entries that may replace them at runtime.
     * Only ids put here can be themed; any other id always resolves from resources. The map is
     * filled only in the static block below and is only read afterwards, so sharing it across
     * callers needs no locking. Putting the same key twice would silently keep just the later
     * pairing.
     */
    private static final Map<Integer, ThemeColor> MAP = new HashMap<>();

    static {
        // App Colors
        MAP.put(R.color.app_bgd, APP_BGD);
        // Each pairing links a resource id to the theme key of the matching name, so adding a new
        // themeable color takes both a ThemeColor entry and a line here.
        MAP.put(R.color.app_bgd_keyline, APP_BGD_KEYLINE);
        MAP.put(R.color.app_bgd_text_main, APP_BGD_TEXT_MAIN);
        MAP.put(R.color.app_bgd_text_sub, APP_BGD_TEXT_SUB);
        MAP.put(R.color.app_bgd_link, APP_BGD_LINK);
        MAP.put(R.color.app_bgd_icon_primary, APP_BGD_ICON_PRIMARY);
        MAP.put(R.color.app_bgd_icon_secondary, APP_BGD_ICON_SECONDARY);

        // Button Colors
        MAP.put(R.color.button_primary_bgd, BUTTON_PRIMARY_BGD);
        MAP.put(R.color.button_primary_text, BUTTON_PRIMARY_TEXT);
        MAP.put(R.color.button_primary_border, BUTTON_PRIMARY_BORDER);
        MAP.put(R.color.button_secondary_bgd, BUTTON_SECONDARY_BGD);
        MAP.put(R.color.button_secondary_text, BUTTON_SECONDARY_TEXT);
        MAP.put(R.color.button_secondary_border, BUTTON_SECONDARY_BORDER);
        MAP.put(R.color.button_flat_text, BUTTON_FLAT_TEXT);
        MAP.put(R.color.button_footer_bgd, BUTTON_FOOTER_BGD);
        MAP.put(R.color.button_footer_bgd_selected, BUTTON_FOOTER_BGD_SELECTED);
        MAP.put(R.color.button_footer_text, BUTTON_FOOTER_TEXT);
        MAP.put(R.color.button_footer_text_selected, BUTTON_FOOTER_TEXT_SELECTED);
        MAP.put(R.color.button_footer_text_sub, BUTTON_FOOTER_TEXT_SUB);
        MAP.put(R.color.button_footer_text_sub_selected, BUTTON_FOOTER_TEXT_SUB_SELECTED);
        MAP.put(R.color.button_footer_keyline, BUTTON_FOOTER_KEYLINE);
        MAP.put(R.color.button_footer_keyline_selected, BUTTON_FOOTER_KEYLINE_SELECTED);

        // Cover Colors
        MAP.put(R.color.cover_overlay_bgd, COVER_OVERLAY_BGD);
        MAP.put(R.color.cover_text_main, COVER_TEXT_MAIN);
        MAP.put(R.color.cover_text_sub, COVER_TEXT_SUB);
        MAP.put(R.color.cover_icon_primary, COVER_ICON_PRIMARY);

        // NavBar
        MAP.put(R.color.navbar_bgd, NAVBAR_BGD);
        MAP.put(R.color.navbar_text_main, NAVBAR_TEXT_MAIN);
        MAP.put(R.color.navbar_text_sub, NAVBAR_TEXT_SUB);
        MAP.put(R.color.navbar_button_text, NAVBAR_BUTTON_TEXT);
        MAP.put(R.color.navbar_progress_fill, NAVBAR_PROGRESS_FILL);
        MAP.put(R.color.navbar_icon_primary, NAVBAR_ICON_PRIMARY);
        MAP.put(R.color.navbar_icon_sub, NAVBAR_ICON_SUB);
        MAP.put(R.color.navbar_keyline, NAVBAR_KEYLINE);

        // Layer Colors
        MAP.put(R.color.layer_bgd, LAYER_BGD);
        MAP.put(R.color.layer_keyline, LAYER_KEYLINE);
        MAP.put(R.color.layer_text_main, LAYER_TEXT_MAIN);
        MAP.put(R.color.layer_text_sub, LAYER_TEXT_SUB);
        MAP.put(R.color.layer_icon_primary, LAYER_ICON_PRIMARY);
        MAP.put(R.color.layer_icon_secondary, LAYER_ICON_SECONDARY);

        // Drawer Colors
        MAP.put(R.color.drawer_bgd, DRAWER_BGD);
        MAP.put(R.color.drawer_row_bgd, DRAWER_ROW_BGD);
        MAP.put(R.color.drawer_row_bgd_selected, DRAWER_ROW_BGD_SELECTED);
        MAP.put(R.color.drawer_row_bgd_pressed, DRAWER_ROW_BGD_PRESSED);
        MAP.put(R.color.drawer_row_keyline, DRAWER_ROW_KEYLINE);
        MAP.put(R.color.drawer_row_text_main, DRAWER_ROW_TEXT_MAIN);
        MAP.put(R.color.drawer_row_text_sub, DRAWER_ROW_TEXT_SUB);
        MAP.put(R.color.drawer_row_icon_primary, DRAWER_ROW_ICON_PRIMARY);
        MAP.put(R.color.drawer_row_icon_secondary, DRAWER_ROW_ICON_SECONDARY);

        // Row Colors
        MAP.put(R.color.row_text_main, ROW_TEXT_MAIN);
        MAP.put(R.color.row_text_sub, ROW_TEXT_SUB);
        MAP.put(R.color.row_icon_primary, ROW_ICON_PRIMARY);
        MAP.put(R.color.row_icon_secondary, ROW_ICON_SECONDARY);
        MAP.put(R.color.row_keyline, ROW_KEYLINE);
        MAP.put(R.color.row_bgd, ROW_BGD);
        MAP.put(R.color.row_bgd_pressed, ROW_BGD_PRESSED);
        MAP.put(R.color.row_bgd_selected, ROW_BGD_SELECTED);

        // Badge Colors
        MAP.put(R.color.badge_bgd, BADGE_BGD);
        MAP.put(R.color.badge_text, BADGE_TEXT);

        // List Header Colors
        MAP.put(R.color.list_header_bgd, LIST_HEADER_BGD);
        MAP.put(R.color.list_header_keyline, LIST_HEADER_KEYLINE);
        MAP.put(R.color.list_header_text, LIST_HEADER_TEXT);

        // Picker Colors
        MAP.put(R.color.picker_bgd, PICKER_BGD);
        MAP.put(R.color.picker_text_main, PICKER_TEXT_MAIN);
        MAP.put(R.color.picker_text_sub, PICKER_TEXT_SUB);
        MAP.put(R.color.picker_icon_primary, PICKER_ICON_PRIMARY);
        MAP.put(R.color.picker_icon_secondary, PICKER_ICON_SECONDARY);
        MAP.put(R.color.picker_bgd_selected, PICKER_BGD_SELECTED);
        MAP.put(R.color.picker_text_selected, PICKER_TEXT_SELECTED);

        // Tab Colors
        MAP.put(R.color.tab_text, TAB_TEXT);
        MAP.put(R.color.tab_text_selected, TAB_TEXT_SELECTED);
        MAP.put(R.color.tab_keyline_selected, TAB_KEYLINE_SELECTED);

        // Card Colors
        MAP.put(R.color.card_bgd, CARD_BGD);
        MAP.put(R.color.card_border, CARD_BORDER);
        MAP.put(R.color.card_text_main, CARD_TEXT_MAIN);
        MAP.put(R.color.card_text_sub, CARD_TEXT_SUB);
        MAP.put(R.color.card_icon_primary, CARD_ICON_PRIMARY);
        MAP.put(R.color.card_icon_secondary, CARD_ICON_SECONDARY);
        MAP.put(R.color.card_keyline, CARD_KEYLINE);

        // Chat Colors
        MAP.put(R.color.chat_bgd_primary, CHAT_BGD_PRIMARY);
        MAP.put(R.color.chat_bgd_secondary, CHAT_BGD_SECONDARY);
        MAP.put(R.color.chat_text_primary, CHAT_TEXT_PRIMARY);
        MAP.put(R.color.chat_text_secondary, CHAT_TEXT_SECONDARY);

        // Input Colors
        MAP.put(R.color.input_bgd, INPUT_BGD);
        MAP.put(R.color.input_border, INPUT_BORDER);
        MAP.put(R.color.input_text, INPUT_TEXT);
        MAP.put(R.color.input_icon_primary, INPUT_ICON_PRIMARY);
        MAP.put(R.color.input_icon_secondary, INPUT_ICON_SECONDARY);

        // Callout Colors
        MAP.put(R.color.callout_bgd, CALLOUT_BGD);
        MAP.put(R.color.callout_border, CALLOUT_BORDER);
        MAP.put(R.color.callout_text, CALLOUT_TEXT);
        MAP.put(R.color.callout_icon, CALLOUT_ICON);

        // Highlight Colors
        MAP.put(R.color.highlight_bgd, HIGHLIGHT_BGD);
        MAP.put(R.color.highlight_text_main, HIGHLIGHT_TEXT_MAIN);
        MAP.put(R.color.highlight_banner_bgd, HIGHLIGHT_BANNER_BGD);
        MAP.put(R.color.highlight_banner_text_main, HIGHLIGHT_BANNER_TEXT_MAIN);
        MAP.put(R.color.highlight_banner_icon_primary, HIGHLIGHT_BANNER_ICON_PRIMARY);

        // Footer Colors
        MAP.put(R.color.footer_bgd, FOOTER_BGD);
        MAP.put(R.color.footer_keyline, FOOTER_KEYLINE);
        MAP.put(R.color.footer_icon_primary, FOOTER_ICON_PRIMARY);
        MAP.put(R.color.footer_text_main, FOOTER_TEXT_MAIN);
        MAP.put(R.color.footer_icon_secondary, FOOTER_ICON_SECONDARY);

        // Toast Colors
        MAP.put(R.color.toast_bgd, TOAST_BGD);
        MAP.put(R.color.toast_text_main, TOAST_TEXT_MAIN);

        // Pill Colors
        MAP.put(R.color.pill_bgd, PILL_BGD);
        MAP.put(R.color.pill_text, PILL_TEXT);

        // Launch Colors
        MAP.put(R.color.launch_bgd, LAUNCH_BGD);

        // Danger Colors
        MAP.put(R.color.danger_primary, DANGER_PRIMARY);

        // Success Colors
        MAP.put(R.color.success_primary, SUCCESS_PRIMARY);
    }

    /**
     * Returns null for any context chain that leads to no opted-in activity, and getColor treats
     * null as "use resources".
     */
    @Nullable
    private static AppThemeableActivity findThemedContext(Context context) {
        // Checking for the activity before checking for ContextWrapper matters, because an
        // activity is itself a ContextWrapper and would otherwise be unwrapped past.
        if (context instanceof AppThemeableActivity) {
            AppThemeableActivity themedActivity = (AppThemeableActivity) context;
            // An AppThemeableActivity that does not use Chameleon ends the search at once with
            // null, without looking at its base context.
            return themedActivity.usesChameleon() ? themedActivity : null;
        } else if (context instanceof ContextWrapper) {
            // Peels off one wrapper per call. For example, a ContextThemeWrapper around a themed
            // activity resolves to that activity on the second call. A context that is neither
            // type ends the walk with null.
            return findThemedContext(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Context aware app theme color retrieval.
     *
     * @param context
     * @param colorResId a color resource id.
     * @return The ARGB color represented by the specified theme color
     */
    @ColorInt
    public static int getColor(Context context, @ColorRes int colorResId) {

        // When the context does not lead to an opted-in activity, this is null and every lookup
        // falls back to resources.
        AppThemeableActivity themedContext = findThemedContext(context);
        boolean isThemedContext = themedContext != null;

        // The null check on themedContext comes first so that getCurrentTheme is never called on
        // null. For example, R.color.card_bgd in a themed activity with a loaded theme returns
        // theme.get(CARD_BGD). The same id with a theme that is still null, or an id missing from
        // MAP, falls through to the else branch.
        if (isThemedContext && themedContext.getCurrentTheme() != null && MAP.containsKey(colorResId)) {
            return themedContext.getCurrentTheme().get(MAP.get(colorResId));
        } else {
            // ContextCompat.getColor reads the color defined in resources for the context's
            // current configuration, and throws Resources.NotFoundException for an id that does
            // not exist.
            return ContextCompat.getColor(context, colorResId);
        }
    }

    /**
     * True only when Build.isNormal holds and the space's uid equals the app_uid string from the
     * persistence module. The && stops the check before the uid is read when the build is not
     * normal. The space argument must be non-null.
     */
    public static boolean isGuidebookSpace(Context context, Space space) {
        return Build.isNormal(context)
                && space.getUid().equals(context.getString(com.sydato.persistence.R.string.app_uid));
    }
}
