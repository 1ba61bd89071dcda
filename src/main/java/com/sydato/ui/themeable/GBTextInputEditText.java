/*
 * Themes a material text input. applyTheme tints the background by focus state and sets the hint
 * color. setCursorColor recolors the text cursor by reaching into TextView's private fields
 * through reflection. The two are independent: applyTheme never calls setCursorColor, so the
 * cursor color changes only when a caller invokes it.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import java.lang.reflect.Field;

@ReplacesView(viewClass = TextInputEditText.class)
public class GBTextInputEditText extends TextInputEditText implements AppThemeThemeable {

    public GBTextInputEditText(Context context) {
        super(context);
    }

    public GBTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_focused}, // focused
            new int[] {-android.R.attr.state_focused}, // unfocused
            new int[] {} // default (see Android docs for ordering)
        };
        // Colors pair with states by index: the primary icon color when focused, the keyline color
        // when not, and the primary color again for the empty catch-all set. The empty set must
        // come last because it matches any state.
        int filterColor[] = new int[] {
            theme.get(ThemeColor.APP_BGD_ICON_PRIMARY),
            theme.get(ThemeColor.APP_BGD_KEYLINE),
            theme.get(ThemeColor.APP_BGD_ICON_PRIMARY)
        };
        setSupportBackgroundTintList(new ColorStateList(states, filterColor));

        setHintTextColor(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
    }

    public void setCursorColor(@ColorInt int textCursorColor) {

        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            // Reads the cursor drawable's resource id so that a drawable can be loaded from it and
            // tinted below.
            int resId = field.getInt(this);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(this);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(
                getContext(),
                resId
            );
            // SRC_IN keeps the drawable's shape and alpha and replaces its color with the given
            // one.
            drawable.setColorFilter(textCursorColor, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both slots of the editor's cursor array.
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            // Only this last step changes the view, so any missing field, access failure or null
            // result before it lands in the catch and leaves the cursor as it was.
            field.set(editor, drawables);
        } catch (Exception ignored) {
            // Couldn't override, use default...
        }
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
    }
}
