package com.sydato.sync.syncables;

/**
 * @description Represents a bi-directional data channel. Right updates left and left updates right.
 *              Each channel maintains its own sync timestamp so updates do not need to be seen twice.
 */
public class Edge<T> {

    /**
     * Each direction keeps its own TimestampStorage, so syncing one way never moves the other's
     * sync point.
     */
    private final Channel left;
    private final Channel right;

    public Edge(Channel<T> left, Channel<T> right) {
        this.left = left;
        this.right = right;
    }

    public void syncLeft() {
        left.sync();
    }

    public void syncRight() {
        right.sync();
    }
}
