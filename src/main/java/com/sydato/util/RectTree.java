/*
 * Indexes rectangles in a quadtree over fixed bounds, so queries visit only nodes whose bounds
 * touch the area. add records each target in a flat list and passes it down from the root. A leaf
 * holding more than maxPerNode items splits into four equal quadrants and re-adds them, so each
 * item sinks into a quadrant that wholly contains it. Items that straddle a border stay in the
 * parent.
 */
package com.sydato.util;

import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A quadtree of rectangles within fixed bounds, for finding the targets under a point or a rectangle.
 * A node holding more than maxPerNode rectangles splits in four; a rectangle stays in the smallest
 * node that contains it.
 */
public class RectTree<V extends RectF> implements Serializable {

    private final Node root;
    private final int maxPerNode;
    private final List<V> targets = new ArrayList<>();
    /**
     * Starts at 1 for the root and grows by four on each split.
     */
    private int numNodes = 1;

    private class Node implements Serializable {
        final float left, top, right, bottom;
        final List<V> items = new ArrayList<>();
        List<Node> children;

        Node(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * Edges are inclusive, so a rectangle touching the node's border still fits.
         */
        boolean contains(RectF rect) {
            return rect.left >= left && rect.top >= top && rect.right <= right && rect.bottom <= bottom;
        }

        boolean intersects(RectF rect) {
            return rect.left <= right && rect.right >= left && rect.top <= bottom && rect.bottom >= top;
        }

        void add(V target) {
            if (children != null) {
                for (Node child : children) {
                    if (child.contains(target)) {
                        child.add(target);
                        return;
                    }
                }
            }
            items.add(target);
            // Only a leaf splits. A node that already has children keeps any number of straddling
            // items, so maxPerNode limits leaves only; for example, with maxPerNode 2, the third
            // item added to a leaf splits it.
            if (children == null && items.size() > maxPerNode) {
                split();
            }
        }

        void split() {
            float midX = (left + right) / 2;
            float midY = (top + bottom) / 2;
            children = new ArrayList<>();
            children.add(new Node(left, top, midX, midY));
            children.add(new Node(midX, top, right, midY));
            children.add(new Node(left, midY, midX, bottom));
            children.add(new Node(midX, midY, right, bottom));
            numNodes += 4;
            List<V> old = new ArrayList<>(items);
            items.clear();
            for (V item : old) {
                add(item);
            }
        }

        void query(RectF area, List<V> hits) {
            if (!intersects(area)) {
                return;
            }
            for (V item : items) {
                // RectF.intersects compares strictly, so a zero-size point area matches only an
                // item's interior. The contains test on the area's top-left corner adds points
                // lying on an item's left or top edge.
                if (RectF.intersects(item, area) || item.contains(area.left, area.top)) {
                    hits.add(item);
                }
            }
            if (children != null) {
                for (Node child : children) {
                    child.query(area, hits);
                }
            }
        }
    }

    public RectTree(float left, float top, float right, float bottom, int maxPerNode) {
        this.root = new Node(left, top, right, bottom);
        this.maxPerNode = maxPerNode;
    }

    public void add(V target) {
        targets.add(target);
        root.add(target);
    }

    /** All targets, in the order they were added. */
    public List<V> getTargets() {
        return targets;
    }

    public int getNumNodes() {
        return numNodes;
    }

    /**
     * The point becomes a zero-size rectangle; because node tests are inclusive, nodes bordering
     * the point are still searched.
     */
    public List<V> query(float x, float y) {
        return query(new RectF(x, y, x, y));
    }

    public List<V> query(RectF area) {
        List<V> hits = new ArrayList<>();
        root.query(area, hits);
        return hits;
    }
}
