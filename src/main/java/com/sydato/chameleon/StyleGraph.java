/*
 * HashMap from style id to StyleNode that follows recorded parent links to find which candidate
 * ancestor a style descends from.
 */
package com.sydato.chameleon;

import java.util.HashMap;

/**
 * this maps style parents. handy for theming
 */
public class StyleGraph extends HashMap<Integer, StyleNode> {

    private boolean containsParent(int parentId, int... parents) {
        for (int parent : parents) {
            if (parent == parentId) {
                return true;
            }
        }
        return false;
    }

    public int findClosestParent(int styleId, int... parents) {
        // A style with no recorded node is returned unchanged.
        StyleNode curNode = get(styleId);

        if (curNode == null) {
            return styleId;
        }

        if (containsParent(styleId, parents)) {
            return styleId;
        }

        // A parent of -1 marks the root; the first parent found among the candidates is returned.
        while (curNode.getParent() != -1) {
            if (containsParent(curNode.getParent(),parents)) {
                return curNode.getParent();
            }

            curNode = get(curNode.getParent());
        }

        // When no candidate matched, the root node's value is returned.
        return curNode.getValue();
    }
}
