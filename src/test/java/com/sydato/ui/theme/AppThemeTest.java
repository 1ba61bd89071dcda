/*
 * Reads a theme JSON with AppThemeDeserializer and checks the parsed fields, the colours and the
 * colour written back. It then installs the theme and inflates a styled LinearLayout through
 * AppThemeLayoutInflaterFactory to see the theme colour on the view. The second half needs
 * ThemeManager to hold the current theme and ChameleonStyleGraph to be initialised before the
 * factory creates views.
 */
package com.sydato.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.DefaultResourceFetcher;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppThemeTest {

    /**
     * Two colour keys, three identity fields, and one key that matches no theme colour.
     */
    private static final String THEME_JSON = "{\"id\": 7, \"name\": \"Dark\", \"uuid\": \"u-7\","
            + " \"app_bgd\": \"#123456\", \"navbar_bgd\": \"#f00\", \"unknown_key\": \"x\"}";

    @Test
    public void themeJsonIsReadAndItsColorsReachTheThemeableViews() {
        Gson gson = new GsonBuilder().registerTypeAdapter(BaseAppTheme.class, new AppThemeDeserializer()).create();
        BaseAppTheme read = gson.fromJson(THEME_JSON, BaseAppTheme.class);

        // Although it is registered for BaseAppTheme, the deserializer yields an AppTheme.
        assertTrue(read instanceof AppTheme);
        assertEquals(7, read.getId());
        assertEquals("Dark", read.getName());
        // Color.rgb sets full alpha, giving 0xFF123456.
        assertEquals(Color.rgb(0x12, 0x34, 0x56), (int) read.get(ThemeColor.APP_BGD));
        // shorthand hex
        assertEquals(Color.RED, (int) read.get(ThemeColor.NAVBAR_BGD));
        // Only the two colour entries count; id, name, uuid and the unknown key add nothing.
        assertEquals(2, read.size());
        // and back: colours as #AARRGGBB under their lower-case keys
        assertEquals("#FF123456", gson.toJsonTree(read, BaseAppTheme.class).getAsJsonObject().get("app_bgd").getAsString());

        ThemeManager.setCurrentTheme((AppTheme) read);
        ChameleonStyleGraph.init(new DefaultResourceFetcher(RuntimeEnvironment.getApplication()));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppThemeLayoutInflaterFactory factory = new AppThemeLayoutInflaterFactory(activity, ThemeManager.THEME);

        // The style attribute "@style/AppBgd.Adjusted" drives the styling, and the factory returns
        // a themeable subclass instead of a plain LinearLayout.
        View view = factory.onCreateView(null, "LinearLayout", activity,
                Robolectric.buildAttributeSet().setStyleAttribute("@style/AppBgd.Adjusted").build());

        assertTrue(view instanceof ChameleonGBLinearLayout);
        // The background equals the app_bgd colour read from the JSON.
        assertEquals(Color.rgb(0x12, 0x34, 0x56), ((ColorDrawable) view.getBackground()).getColor());
    }
}
