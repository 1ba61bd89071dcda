package com.sydato.chameleon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as the replacement for the given view class
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ReplacesView {
    /**
     * Class retention keeps this in class files, but reflection cannot read it at runtime.
     */
    Class viewClass();
}
