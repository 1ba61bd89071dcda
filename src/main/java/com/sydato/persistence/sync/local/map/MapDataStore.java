package com.sydato.persistence.sync.local.map;

import com.sydato.sync.syncables.DataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DataStore for which all updates are transformed into several child data stores using specified
 * converters.
 *
 * @param <T> The type of the updates for the parent data store.
 */
public class MapDataStore<T> implements DataStore<List<T>> {

    /**
     * Keyed by child store; putting the same store again replaces its distiller. HashMap gives
     * children no fixed update order.
     */
    private final Map<DataStore, Distiller<T, ?>> converters;

    public MapDataStore() {
        this.converters = new HashMap<>();
    }

    public <C> void put(final DataStore<List<C>> dataStore, final Distiller<T, C> converter) {
        this.converters.put(dataStore, converter);
    }

    /**
     * Each child gets exactly one update per call, built from every parent in order; an empty
     * update still sends each child an empty list.
     */
    @Override
    public void update(final List<T> update) {
        for (Map.Entry<DataStore, Distiller<T, ?>> entry : this.converters.entrySet()) {
            final List extractions = new ArrayList();

            final DataStore child = entry.getKey();
            final Distiller converter = entry.getValue();
            for (T parent : update) {
                Collections.addAll(extractions, converter.distill(parent));
            }

            child.update(extractions);
        }
    }

}
