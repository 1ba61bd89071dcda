package com.sydato.chameleon;

/**
 * A style and its parent style (-1 for none) in the {@link StyleGraph}
 */
public class StyleNode {

    private final int value;
    /**
     * -1 marks a root style; any other value is the parent's style.
     */
    private final int parent;

    public StyleNode(int value, int parent) {
        this.value = value;
        this.parent = parent;
    }

    public int getValue() {
        return value;
    }

    public int getParent() {
        return parent;
    }
}
