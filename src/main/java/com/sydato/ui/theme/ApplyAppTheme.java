/*
 * Method annotation that names a ThemeColor, with an optional style resource, Mode modifier and
 * factor. It has SOURCE retention, so it is dropped at compile time and only annotation processors
 * or source tools can read it.
 */
package com.sydato.ui.theme;

import androidx.annotation.FloatRange;
import androidx.annotation.StyleRes;

import com.sydato.chameleon.Mode;
import com.sydato.models.ThemeColor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Repeatable(ApplyAppThemes.class)
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface ApplyAppTheme {

    ThemeColor color();

    @StyleRes
    int style() default 0;

    Mode modifier() default Mode.NONE;

    // Must be between 0.0 and 1.0.
    @FloatRange(from = 0.0, to = 1.0) float factor() default 0;
}
