/*
 * Runtime annotation on a Retrofit method that turns on retries and sets the backoff mode, the
 * base delay in seconds, the linear step and the retry count.
 */
package com.sydato.rest.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface Retry {
    int LINEAR = 1;
    int EXPONENTIAL = 4;

    int backoff() default LINEAR;
    long delay() default 2L;
    float factor() default 2.0f;
    int count() default 5;
}
