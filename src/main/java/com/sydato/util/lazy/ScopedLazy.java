package com.sydato.util.lazy;

import java.util.HashMap;
import java.util.Map;

/**
 * A value per scope (e.g. per guide id), created on first use in that scope and dropped by clear.
 * A null result is not kept, so creation is tried again.
 */
public abstract class ScopedLazy<T, S> {

    /**
     * Scopes need stable equals and hashCode. A null scope works as a key.
     */
    private final Map<S, T> values = new HashMap<>();

    protected abstract T create(S scope);

    public synchronized T get(S scope) {
        T value = values.get(scope);
        if (value == null) {
            // create runs under the lock, so a slow create blocks get and clear for every scope.
            value = create(scope);
            if (value != null) {
                values.put(scope, value);
            }
        }
        return value;
    }

    public synchronized void clear(S scope) {
        values.remove(scope);
    }
}
