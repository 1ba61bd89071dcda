/*
 * Renders a button whose background, text color and compound-drawable tint are rebuilt from colors
 * read from XML attributes or set through the setters. The constructor resolves every color.
 * refresh() then runs refreshBackground, refreshDrawableColor and refreshTextColor in that order,
 * and most setters store a field and rerun one of those steps. For text and drawable colors,
 * Color.WHITE stands for "not set", so a genuine white falls back to other sources or to no tint.
 * The background is a StateListDrawable of rounded rectangles, layered under a RippleDrawable on
 * one branch, and onLayout resets the corner radius to half the height on every pass.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sydato.ui.R;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.SdkUtil;
import com.sydato.ui.util.ShapeBuilder;

public class ComponentButton extends AppCompatButton {

    /**
     * Read from button_alpha and defaults to the view's current alpha; ComponentCircleButton
     * passes it to RippleUtil when it builds its background.
     */
    protected float alpha;
    protected int backgroundColor;
    /**
     * Corner radius in pixels for every rounded shape. onLayout overwrites it with half the
     * height, so a view 48 px tall gets 24 px, and an XML value only lasts until the first layout.
     */
    protected float cornerRadius;
    protected int textColor;
    protected int textColorSelected;
    protected int drawableColor;
    protected int drawableColorSelected;
    /**
     * Fill for the selected and pressed-selected background states.
     */
    protected int colorSelected;
    protected int borderColor;
    protected int borderColorSelected;
    protected int rippleColor;
    protected int rippleColorSelected;
    protected int borderWidth;
    /**
     * When true, refreshBackground returns at once and the background from android:background is
     * kept as it is.
     */
    protected boolean hasBackgroundDrawable;
    /**
     * Decided once in the constructor from borderWidth > 0. Only then do the normal and selected
     * shapes get a stroke, and later border-width changes do not alter this flag.
     */
    protected boolean hasOutline;

    /**
     * Last visible text color, which showContent restores; setTextColor does not record
     * transparent colors here.
     */
    private int originalTextColor;

    public ComponentButton(Context context) {
        this(context, (AttributeSet) null);
    }

    public ComponentButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComponentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Custom attributes come from the ComponentButton styleable. android:background and
        // android:gravity are read through separate one-entry arrays, so index 0 refers to that
        // single attribute.
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.ComponentButton,
                defStyleAttr,
                0);

        TypedArray aBase = context.obtainStyledAttributes(
                attrs,
                new int[]{android.R.attr.background});
    
        try {
            backgroundColor = a.getColor(
                    R.styleable.ComponentButton_button_color,
                    Color.WHITE);
            colorSelected = a.getColor(
                    R.styleable.ComponentButton_button_color_selected,
                    Color.WHITE);
    
            if (backgroundColor == Color.WHITE) {
                hasBackgroundDrawable = true;
            }
    
            // With infer_text_color, text and drawables all get white, or black when
            // ColorUtil.isBright reports the background as bright. The per-state text and drawable
            // attributes are then not read.
            if (a.getBoolean(R.styleable.ComponentButton_infer_text_color, false)) {
                int color = getResources().getColor(android.R.color.white);
    
                if (ColorUtil.isBright(backgroundColor)) {
                    color = getResources().getColor(android.R.color.black);
                }
    
                textColor = color;
                textColorSelected = color;
                drawableColor = color;
                drawableColorSelected = color;
            } else {
                textColor = a.getColor(R.styleable.ComponentButton_button_text_color, Color.WHITE);
                textColorSelected = a.getColor(R.styleable.ComponentButton_button_text_color_selected, Color.WHITE);
    
                ColorStateList colorStateList = getTextColors();
    
                // A white result counts as "attribute absent", so the view's own text colors are
                // used instead. The default color fills textColor, and the pressed-state color
                // fills textColorSelected below.
                if (textColor == Color.WHITE) {
                    textColor = colorStateList.getDefaultColor();
                }
                if (textColorSelected == Color.WHITE) {
                    textColorSelected = colorStateList.getColorForState(
                            new int[]{android.R.attr.state_pressed},
                            colorStateList.getDefaultColor());
                }
    
                // Drawable colors keep white as "no tint"; refreshDrawableColor skips tinting
                // while both are white.
                drawableColor = a.getColor(
                        R.styleable.ComponentButton_button_drawable_color,
                        Color.WHITE);
                drawableColorSelected = a.getColor(
                        R.styleable.ComponentButton_button_drawable_color_selected,
                        Color.WHITE);
            }
    
            borderColor = a.getColor(
                    R.styleable.ComponentButton_button_border_color,
                    Color.WHITE);
            borderColorSelected = a.getColor(
                    R.styleable.ComponentButton_button_border_color_selected,
                    Color.WHITE);
            rippleColor = a.getColor(
                    R.styleable.ComponentButton_button_ripple_color,
                    Color.WHITE);
            rippleColorSelected = a.getColor(
                    R.styleable.ComponentButton_button_ripple_color_selected,
                    Color.WHITE);
            borderWidth = a.getDimensionPixelSize(
                    R.styleable.ComponentButton_button_border_width,
                    0);
            cornerRadius = a.getDimensionPixelSize(
                    R.styleable.ComponentButton_button_corner_radius,
                    0);
            alpha = a.getFloat(
                    R.styleable.ComponentButton_button_alpha,
                    getAlpha());
            hasOutline = borderWidth > 0;
            // This assignment gives the final value. getResourceId returns -1 when no
            // android:background was given, so any background resource makes refreshBackground
            // keep it.
            hasBackgroundDrawable = aBase.getResourceId(0, -1) > -1;
        } finally {
            // Recycled in finally so both arrays are released even if reading an attribute throws.
            a.recycle();
            aBase.recycle();
        }
    
        // Taken after the fallbacks above, so showContent restores the resolved color rather than
        // the raw attribute.
        originalTextColor = textColor;

        TypedArray aGravity = context.obtainStyledAttributes(
                attrs,
                new int[]{android.R.attr.gravity});

        // Gravity falls back to CENTER when android:gravity is absent.
        setGravity(aGravity.getInt(0, Gravity.CENTER));

        // The content description is set once from the initial text; setText is not overridden, so
        // later text changes leave it as is.
        setContentDescription(getText());

        refresh();
    }

    private boolean backgroundIsColorDrawable() {
        return getBackground() instanceof ColorDrawable;
    }

    /**
     * Returns the color of a plain ColorDrawable background, or white for any other background
     * type.
     */
    @ColorInt
    private int getSuperBackgroundColor() {
        return backgroundIsColorDrawable() ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE;
    }

    public void hideContent() {
        // Writes the field directly rather than through setTextColor, so originalTextColor keeps
        // the visible color for showContent.
        textColor = getResources().getColor(R.color.transparent);

        tintDrawable(textColor);

        refresh();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Forces a pill shape on every layout pass and rebuilds the background. Integer division
        // rounds down, so a height of 45 px gives a radius of 22.
        setCornerRadius(getHeight() / 2);

        invalidate();
    }

    public void refresh() {
        refreshBackground();

        refreshDrawableColor();

        refreshTextColor();
    }

    /**
     * Builds new drawables from the current fields on each call; nothing is cached.
     */
    public void refreshBackground() {
        if (hasBackgroundDrawable) {
            return;
        }

        // The mask only limits where the ripple draws. Its opaque white paint marks the rounded
        // area, and that color is not shown.
        ShapeDrawable rippleMask = new ShapeDrawable(ShapeBuilder.roundRect().radius(cornerRadius)
                .build());
        rippleMask.getPaint().setColor(Color.WHITE);

        StateListDrawable colorDrawable = new StateListDrawable();

        // The pressed shape is always a bordered shape, using borderWidth and borderColorSelected
        // whatever hasOutline says.
        ShapeDrawableWithBorder pressedDrawable = new ShapeDrawableWithBorder(ShapeBuilder.roundRect()
                .radius(cornerRadius)
                .build());

        pressedDrawable.setStrokeColor(borderColorSelected);
        pressedDrawable.setStrokeWidth(borderWidth);

        // On the ripple branch, the pressed fill stays the normal background and the
        // RippleDrawable on top shows the press. Otherwise the press is shown by filling with
        // rippleColor, and also stroking with it when the selected fill and selected border share
        // a color.
        if (SdkUtil.isLollipop()) {
            pressedDrawable.getPaint().setColor(backgroundColor);
        } else {
            pressedDrawable.getPaint().setColor(rippleColor);

            if (colorSelected == borderColorSelected) {
                pressedDrawable.setStrokeColor(rippleColor);
            }
        }

        ShapeDrawable selectedPressedDrawable;
        ShapeDrawable normalDrawable;

        if (hasOutline) {
            selectedPressedDrawable = new ShapeDrawableWithBorder(ShapeBuilder.roundRect()
                    .radius(cornerRadius)
                    .build());

            ((ShapeDrawableWithBorder) selectedPressedDrawable).setStrokeColor(borderColorSelected);
            ((ShapeDrawableWithBorder) selectedPressedDrawable).setStrokeWidth(borderWidth);

            normalDrawable = new ShapeDrawableWithBorder(ShapeBuilder.roundRect().radius(cornerRadius)
                    .build());

            ((ShapeDrawableWithBorder) normalDrawable).setStrokeColor(borderColor);
            ((ShapeDrawableWithBorder) normalDrawable).setStrokeWidth(borderWidth);
        } else {
            selectedPressedDrawable = new ShapeDrawable(ShapeBuilder.roundRect().radius(cornerRadius)
                    .build());
            normalDrawable = new ShapeDrawable(ShapeBuilder.roundRect().radius(cornerRadius).build());
        }

        selectedPressedDrawable.getPaint().setColor(colorSelected);
        normalDrawable.getPaint().setColor(backgroundColor);

        // StateListDrawable uses the first entry whose state set matches. Pressed-selected must
        // therefore come before plain selected and pressed, with EMPTY_STATE_SET last as the
        // catch-all; a pressed, selected button matches the first entry.
        colorDrawable.addState(
                Button.PRESSED_SELECTED_STATE_SET,
                selectedPressedDrawable);
        colorDrawable.addState(
                Button.SELECTED_STATE_SET,
                selectedPressedDrawable);

        colorDrawable.addState(
                Button.PRESSED_STATE_SET,
                pressedDrawable);

        colorDrawable.addState(
                Button.EMPTY_STATE_SET,
                normalDrawable);

        if (SdkUtil.isLollipop()) {
            // The ripple colors follow the same state order: rippleColorSelected whenever the
            // button is selected, rippleColor otherwise.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            Button.PRESSED_SELECTED_STATE_SET,
                            Button.SELECTED_STATE_SET,
                            Button.PRESSED_STATE_SET,
                            Button.EMPTY_STATE_SET},
                    new int[]{
                            rippleColorSelected,
                            rippleColorSelected,
                            rippleColor,
                            rippleColor});

            // The ripple gets no content drawable. The state list sits below it in the
            // LayerDrawable, so the ripple draws over the fill.
            RippleDrawable ripple = new RippleDrawable(colorStateList, null, rippleMask);

            Drawable[] layers = {colorDrawable, ripple};

            LayerDrawable layerDrawable = new LayerDrawable(layers);

            setBackground(layerDrawable);
        } else {
            setBackground(colorDrawable);
        }
    }

    /**
     * Tints the four compound drawables (left, top, right, bottom) with the selected or normal
     * drawable color, chosen from isSelected() at call time; setSelected reruns it through
     * refresh.
     */
    public void refreshDrawableColor() {
        if (getCompoundDrawables().length < 4) {
            return;
        }

        if (drawableColor != Color.WHITE || drawableColorSelected != Color.WHITE) {
            setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtil.tint(getCompoundDrawables()[0], isSelected() ?
                            drawableColorSelected :
                            drawableColor),
                    DrawableUtil.tint(getCompoundDrawables()[1], isSelected() ?
                            drawableColorSelected :
                            drawableColor),
                    DrawableUtil.tint(getCompoundDrawables()[2], isSelected() ?
                            drawableColorSelected :
                            drawableColor),
                    DrawableUtil.tint(getCompoundDrawables()[3], isSelected() ?
                            drawableColorSelected :
                            drawableColor));
        }
    }

    public void refreshTextColor() {
        // Selected beats pressed. Pressed and idle both use textColor, so pressing alone does not
        // change the text color.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        Button.SELECTED_STATE_SET,
                        Button.PRESSED_STATE_SET,
                        Button.EMPTY_STATE_SET},
                new int[]{
                        textColorSelected,
                        textColor,
                        textColor});

        // This calls the ColorStateList overload, not the int override below, so it does not
        // recurse.
        setTextColor(colorStateList);
    }

    public void setBorderColor(int value) {
        borderColor = value;
        invalidate();

        refreshBackground();
    }

    public void setBorderColorSelected(int value) {
        borderColorSelected = value;

        refreshBackground();
    }

    /**
     * Only stores the width and redraws; the shapes pick it up on the next refreshBackground, for
     * example on the next layout.
     */
    public void setBorderWidth(int value) {
        borderWidth = value;

        invalidate();
    }

    /**
     * Only stores the value; ComponentCircleButton reads it on its next background rebuild.
     */
    public void setButtonAlpha(float value) {
        alpha = value;
    }

    public void setColor(int value) {
        backgroundColor = value;

        refreshBackground();
    }

    public void setColorSelected(int value) {
        colorSelected = value;

        refreshBackground();
    }

    /**
     * Uses one color per role for both normal and selected states, so selecting the button changes
     * neither fill, border nor text. Each of the four setter calls rebuilds the background.
     */
    public void setColors(int colorRegular, int colorBorder, int textColor) {
        this.textColor = textColor;
        this.textColorSelected = textColor;

        refreshTextColor();
        setColor(colorRegular);
        setColorSelected(colorRegular);
        setBorderColor(colorBorder);
        setBorderColorSelected(colorBorder);
    }

    public void setCornerRadius(float value) {
        cornerRadius = value;

        refreshBackground();
    }

    /**
     * Drawable color setters only store the value; the tint is applied on the next refresh, such
     * as a selection change.
     */
    public void setDrawableColor(int value) {
        drawableColor = value;
    }

    public void setDrawableColorSelected(int value) {
        drawableColorSelected = value;
    }

    public void setRippleColor(int value) {
        rippleColor = value;

        refreshBackground();
    }

    public void setRippleColorSelected(int value) {
        rippleColorSelected = value;

        refreshBackground();
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection changes which fill, ripple, text and drawable colors apply, so the whole look
        // is rebuilt.
        super.setSelected(selected);

        refresh();
    }

    @Override
    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;

        // Transparent values are not recorded, so showContent can still restore the last visible
        // color.
        if (textColor != getResources().getColor(R.color.transparent)) {
            originalTextColor = this.textColor;
        }

        refreshTextColor();
    }

    public void setTextColorSelected(@ColorInt int textColorSelected) {
        this.textColorSelected = textColorSelected;

        refreshTextColor();
    }

    public void showContent() {
        // Restores the color saved by the constructor or by the last non-transparent setTextColor
        // call.
        textColor = originalTextColor;

        tintDrawable(textColor);

        refresh();
    }

    protected void tintDrawable(@ColorInt int color) {
        // Tints the DrawableCompat.wrap result for each compound drawable without setting it back
        // on the view; sides with no drawable are null and are skipped.
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);
            }
        }
    }

}
