/*
 * Resources subclass whose only override, getColor, forwards to the framework unchanged, so colour
 * lookups behave as in plain Resources.
 */
package com.sydato.android.app;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class CustomResources extends Resources {


    public CustomResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        return super.getColor(id, theme);
    }
}
