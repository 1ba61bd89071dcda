package com.sydato.chameleon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that a Themeable Activity, Fragment, or View should have a certain theme class
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ThemeableWith {
    /**
     * A raw Class, so any type is accepted here, not only Theme subclasses.
     */
    Class  themeClass();
}
