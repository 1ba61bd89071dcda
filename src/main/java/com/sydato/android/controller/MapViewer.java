/*
 * One way of showing the map that MapParams describes; MapViewerFactory picks the implementation
 * per guide.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.model.MapParams;

public interface MapViewer {
    void viewMap(MapParams mapParams, Context context);
}
