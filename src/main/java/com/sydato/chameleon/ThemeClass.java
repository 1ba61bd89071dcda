package com.sydato.chameleon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks some class as capturing specific apply methods for a
 * specific theme class.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ThemeClass {
    /**
     * Source retention: colorClass is read only while compiling.
     */
    Class <? extends Enum> colorClass();
}
