/*
 * Finds which of a set of candidate style ids a style derives from, judging only by resource
 * names. init must run first to set the shared INSTANCE with a ResourceFetcher. findClosestParent
 * then maps each candidate's name back to its id and strips trailing dot segments off the style's
 * own name until one matches.
 */
package com.sydato.chameleon;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a style to its closest given parent by walking up the dotted style name
 */
public class ChameleonStyleGraph {

    public interface ResourceFetcher {
        String getName(int resourceId);
    }

    /**
     * Stays null until init is called; each init call replaces it.
     */
    public static ChameleonStyleGraph INSTANCE;

    private ResourceFetcher fetcher;
    private ChameleonStyleGraph(ResourceFetcher fetcher) {
        this.fetcher = fetcher;
    }

    private boolean containsParent(int parentId, int... parents) {
        for (int parent : parents) {
            if (parent == parentId) {
                return true;
            }
        }
        return false;
    }

    public static void init(ResourceFetcher fetcher) {
        INSTANCE = new ChameleonStyleGraph(fetcher);
    }

    public int findClosestParent(int styleId, int... parents) {
        if (containsParent(styleId, parents)) {
            return styleId;
        }

        String curStyleName = fetcher.getName(styleId);

        Map<Integer, String> parentNames = new HashMap<>();
        Map<String, Integer> parentsInverted = new HashMap<>();
        for (int parentId : parents) {
            parentNames.put(parentId, fetcher.getName(parentId));
            // If two candidates share a name, the later one overwrites the earlier in this map.
            parentsInverted.put(fetcher.getName(parentId), parentId);
        }

        // Example: the name "Theme.App.Button" is tested as "Theme.App.Button", then "Theme.App",
        // then "Theme"; once no dot is left the search ends.
        while (curStyleName != null) {
            if (parentsInverted.keySet().contains(curStyleName)) {
                return parentsInverted.get(curStyleName);
            }

            int index = curStyleName.lastIndexOf(".");
            if (index > -1) {
                curStyleName = curStyleName.substring(0, index);

            } else {
                curStyleName = null;
            }
        }

        // When no name matched, the style id itself is returned, the same as in the direct-hit
        // case.
        return styleId;
    }
}
