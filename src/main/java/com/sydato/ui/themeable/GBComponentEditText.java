/*
 * Edit text marked as the replacement for ComponentEditText. It can only be built with an
 * AttributeSet, since it has a single two-argument constructor. Its cursor color setter tints the
 * cursor through reflection on private TextView and editor fields. The other color setters pass
 * straight through.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.component.ComponentEditText;

import java.lang.reflect.Field;

@ReplacesView(viewClass = ComponentEditText.class)
public class GBComponentEditText extends ComponentEditText {
    public GBComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads TextView's private cursor resource id and editor object. It loads that drawable, tints
     * it with SRC_IN so only its shape keeps the new color, and writes a two-slot array into the
     * editor's cursor field. Any failure ends in the catch and leaves the cursor as it was.
     * Failures include a missing field, a drawable that cannot be loaded or a field of another
     * type.
     */
    public void setCursorColor(@ColorInt int color) {
        try {
            // get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(this);

            // get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(this);

            // tint the cursor drawable and use it for both cursor slots
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Both slots hold the same drawable instance, so they share one color filter.
            final Drawable[] drawables = {drawable, drawable};

            // set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception e) {
            // We can't do anything about this
        }
    }

    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tint) {
        super.setSupportBackgroundTintList(tint);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    public void setTextColorHint(int colorHint) {
        super.setHintTextColor(colorHint);
    }
}
