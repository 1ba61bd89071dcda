/*
 * Single query that says whether the item at a position should be decorated.
 */
package com.sydato.bindableadapter;

public interface Decoratable {
    boolean shouldDecorate(int position);
}
