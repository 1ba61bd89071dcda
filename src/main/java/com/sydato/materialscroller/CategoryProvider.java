/*
 * Lets an adapter supply the label that the bubble shows for a position.
 */
package com.sydato.materialscroller;

public interface CategoryProvider {
    /**
     * Returning null or an empty string hides the bubble.
     */
    String getCategoryForPosition(int position);
}
