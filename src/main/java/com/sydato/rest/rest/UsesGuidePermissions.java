package com.sydato.rest.rest;

import com.sydato.models.GBPermission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request to a guide scoped api that needs the given guide permission. See
 * {@link GuideCallAdapterFactory} and {@link GuideInterceptor} for the handling of forbidden requests.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UsesGuidePermissions {
    /**
     * Runtime retention is required so the annotation can be read by reflection when the request
     * is made.
     */
    GBPermission permissions();
}
