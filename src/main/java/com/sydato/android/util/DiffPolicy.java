/*
 * Runtime-visible field marker telling DiffUtil whether to diff a field, copy it from one side, or
 * always clear it.
 */
package com.sydato.android.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface DiffPolicy {
    int DIFF = 0;
    int PROPAGATE_FROM_CHANGED = 1;
    int PROPAGATE_FROM_ORIGINAL = 2;
    int NEVER_INCLUDE = 3;

    int policy() default DIFF;
}
