/*
 * Marker annotation for types; with SOURCE retention it is dropped at compile time and carries no
 * members.
 */
package com.sydato.android.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Widget {
}
