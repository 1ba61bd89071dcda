/*
 * Holds a process-wide map from guide id to a custom MapViewer and falls back to DefaultMapViewer
 * for guides with no entry.
 */
package com.sydato.android.controller;

import java.util.HashMap;
import java.util.Map;

public class MapViewerFactory {
    private static final Map<Integer, MapViewer> CUSTOM_VIEWERS = new HashMap<>();
    private static MapViewer DEFAULT_VIEWER = new DefaultMapViewer();

    public static MapViewer getViewer(int guideId) {
        return CUSTOM_VIEWERS.containsKey(guideId) ? CUSTOM_VIEWERS.get(guideId) : DEFAULT_VIEWER;
    }

    public static void removeViewer(int guideId) {
        CUSTOM_VIEWERS.remove(guideId);
    }

    public static void setViewer(int guideId, MapViewer viewer) {
        // Rejecting null here means that looking up a registered guide cannot return null.
        if (viewer == null) {
            throw new NullPointerException();
        }
        CUSTOM_VIEWERS.put(guideId, viewer);
    }
}
