package com.sydato.persistence.sync.local.map;

/**
 * An interface for turning a P into a sequence of C.
 *
 * @param <P> The parent.
 * @param <C> The child.
 */
public interface Distiller<P, C> {

    /**
     * Takes a P and returns an array of C.
     * @param parent The object to extract from.
     * @return An array of C.
     */
    public C[] distill(final P parent);

}
