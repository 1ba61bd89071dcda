/*
 * Reads a menu item's display options stored as JSON text. parseDisplayOptions turns that text
 * into a JSONObject, and getLevelOfDetail takes the level_of_detail entry from it. The class also
 * defines the LOW, MEDIUM, HIGH and NONE constants.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.text.TextUtils;

import com.sydato.persistence.guide.GuideMenuItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayOptionsParser {

    public static final String LOW = "low";
    public static final String MEDIUM = "medium";
    public static final String HIGH = "high";
    public static final String NONE = "none";

    /**
     * Returns "" when the options are null or the key is missing, since getString throws
     * JSONException in that case. For example, {"level_of_detail":"high"} gives "high".
     */
    protected String getLevelOfDetail(JSONObject displayOptions) {
        String levelOfDetail = "";

        try {
            if (displayOptions != null) {
                levelOfDetail = displayOptions.getString("level_of_detail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return levelOfDetail;
    }

    /**
     * Returns null for a null item, a null or empty options string, or text that isn't valid JSON.
     */
    protected JSONObject parseDisplayOptions(GuideMenuItem menuItem) {
        if (menuItem == null) {
            return null;
        }

        String displayOptions = menuItem.getDisplayOptions();
        JSONObject options = null;

        try {
            if (!TextUtils.isEmpty(displayOptions)) {
                options = new JSONObject(displayOptions);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return options;
    }
}
