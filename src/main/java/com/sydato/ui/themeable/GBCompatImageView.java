/*
 * Image view that tints itself from layout attributes. Inflated instances read a color modifier
 * mode and factor from the GBCompatImageView styleable. They also read android:tint. A non-zero
 * tint is run through ColorUtil.processColor with that mode and factor before being set as a
 * single-color tint list. The one-argument constructor reads no attributes, so both fields keep
 * their defaults.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.chameleon.Mode;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.ui.R;

@ReplacesView(viewClass = AppCompatImageView.class)
public class GBCompatImageView extends AppCompatImageView {

    /**
     * Stays Mode.NONE unless a non-zero tint was found during attribute handling.
     */
    private Mode colorMode = Mode.NONE;
    private float modifierFactor = 0;

    public GBCompatImageView(Context context) {
        super(context);
    }

    public GBCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleAttributeSet(attrs);
    }

    public GBCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleAttributeSet(attrs);
    }

    /**
     * Example: with no colorModifierMode attribute the read gives -1, which maps to
     * Mode.NONE.ordinal(). With no tint the color is 0, so the method returns before any tint list
     * is set.
     */
    private void handleAttributeSet(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GBCompatImageView);
        int colorModeId = typedArray.getInt(R.styleable.GBCompatImageView_colorModifierMode, -1);
        // The mode id is used as an index into Mode.values(), so a value outside its range throws
        // when the tint is applied.
        colorModeId = colorModeId == -1 ? Mode.NONE.ordinal() : colorModeId;
        modifierFactor = typedArray.getFloat(R.styleable.GBCompatImageView_colorModifierFactor, 0f);

        TypedArray tintTypedArray = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.tint});
        int color = tintTypedArray.getInteger(0, 0);
        // Both arrays are recycled before the early return, so they are released on either path.
        typedArray.recycle();
        tintTypedArray.recycle();

        // A tint of 0, which is also fully transparent black, counts as no tint. In that case
        // colorMode is not updated, but modifierFactor has already been stored.
        if (color == 0) {
            return;
        }

        colorMode = Mode.values()[colorModeId];
        setTint(ColorUtil.processColor(color, colorMode, modifierFactor));
    }

    /**
     * Applies one color to every state by wrapping it in a single-color ColorStateList.
     */
    protected void setTint(@ColorInt int color) {
        setImageTintList(ColorStateList.valueOf(color));
    }
}
