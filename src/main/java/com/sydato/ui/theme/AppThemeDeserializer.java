/*
 * Converts a BaseAppTheme to and from a flat JSON object for Gson. Five fixed keys carry the id,
 * the two timestamps, the uuid and the name. Any other key whose upper-cased form matches a
 * ThemeColor constant carries a colour string. serialize writes colour keys as lower-case enum
 * names with #AARRGGBB values. deserialize upper-cases each key before matching, so upper-case
 * constant names read back from that output. Deserialization always yields an AppTheme.
 */
package com.sydato.ui.theme;

import android.graphics.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseAppTheme;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

public class AppThemeDeserializer implements JsonDeserializer<BaseAppTheme>, JsonSerializer<BaseAppTheme> {

    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_LAST_UPDATED = "last_updated";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_NAME = "name";

    @Override
    public BaseAppTheme deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        AppTheme result = new AppTheme();
        // Each key is tried as a ThemeColor first and checked against the fixed keys only when no
        // colour matches. A key matching neither is skipped, and a missing key leaves its field
        // unset.
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            ThemeColor cachedThemeColor = findThemeColor(entry.getKey());
            if (cachedThemeColor != null) {
                // Colour values must be JSON strings. Color.parseColor throws
                // IllegalArgumentException on text it cannot read, and that exception ends the
                // whole deserialization.
                int color = parseColor(entry.getValue().getAsString());
                result.put(cachedThemeColor, color);
            } else {
                switch (entry.getKey()) {
                    case KEY_ID:
                        result.setId(entry.getValue().getAsInt());
                        break;
                    case KEY_CREATED_AT:
                        result.setCreatedAt(entry.getValue().getAsString());
                        break;
                    case KEY_LAST_UPDATED:
                        result.setLastUpdated(entry.getValue().getAsString());
                        break;
                    case KEY_UUID:
                        result.setUuid(entry.getValue().getAsString());
                        break;
                    case KEY_NAME:
                        result.setName(entry.getValue().getAsString());
                        break;
                    default:
                        // do nothing here
                        break;
                }
            }
        }

        return result;
    }

    @Override
    public JsonElement serialize(BaseAppTheme src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(KEY_ID, src.getId());
        jsonObject.addProperty(KEY_CREATED_AT, src.getCreatedAt());
        jsonObject.addProperty(KEY_LAST_UPDATED, src.getLastUpdated());
        jsonObject.addProperty(KEY_UUID, src.getUuid());
        jsonObject.addProperty(KEY_NAME, src.getName());

        for (ThemeColor color : src.keySet()) {
            Integer colorValue = src.get(color);
            // Each colour is written as eight upper-case hex digits with alpha first, so opaque
            // red 0xFFFF0000 becomes "#FFFF0000".
            jsonObject.addProperty(color.name().toLowerCase(Locale.ROOT), String.format("#%08X", colorValue));
        }

        return jsonObject;
    }

    private ThemeColor findThemeColor(String key) {
        // Search through values of ThemeColor Enum
        for (ThemeColor color : ThemeColor.values()) {
            // Locale.ROOT keeps locale rules, such as the Turkish dotless i, from changing the
            // upper-cased key. The method returns null when no constant matches.
            if (color.name().equals(key.toUpperCase(Locale.ROOT))) {
                return color;
            }
        }

        return null;
    }

    private String fromHexShorthand(String hexString) {
        StringBuilder hex = new StringBuilder();
        hex.append("#");
        // The loop starts at index 1 to skip the leading '#' and writes each following digit
        // twice, so "#F0A" becomes "#FF00AA" and "#8F0A" becomes "#88FF00AA".
        for (int ii = 1; ii < hexString.length(); ii++) {
            hex.append(hexString.charAt(ii));
            hex.append(hexString.charAt(ii));
        }
        return hex.toString();
    }

    private boolean isHexShorthand(String hex) {
        // Only the length is checked: four or five characters, counting '#', are treated as a
        // three- or four-digit shorthand.
        return hex.length() == 4 || hex.length() == 5;
    }

    /**
     * Color.parseColor reads #RRGGBB and #AARRGGBB, so shorthand is first expanded into one of
     * those forms.
     */
    private int parseColor(String color) {
        if (isHexShorthand(color)) {
            return Color.parseColor(fromHexShorthand(color));
        } else {
            return Color.parseColor(color);
        }
    }
}
