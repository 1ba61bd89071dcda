package com.sydato.android.app.activity.guide.details;

/**
 * The context a module's details screen is inflated with: which item of which type ("event", "poi", ...) it shows.
 */
public interface ModuleDetailsContext {

    /**
     * The id of the item shown; what it refers to depends on getType.
     */
    long getId();

    String getType();
}
