package com.sydato.chameleon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the theme and property names from which apply code can be generated
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ApplyAnnotation {
    /**
     * Source retention means these values are seen only during compilation. The property names are
     * plain strings.
     */
    Class <? extends Theme> themeClass();
    String colorPropertyName();
    String factorPropertyName();
    String modePropertyName();
    String stylePropertyName();
    Class <? extends Enum> themeColorClass();
}
