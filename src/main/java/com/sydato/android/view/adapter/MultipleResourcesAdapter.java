/*
 * Base for adapters whose rows use different layouts. Each item reports its own view type, and a
 * ResourceMap filled by the subclass maps that type to the layout inflated for the row.
 */
package com.sydato.android.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.model.ViewTypeObject;

import java.util.HashMap;
import java.util.Map;

public abstract class MultipleResourcesAdapter<ITEM extends ViewTypeObject> extends ResourceAdapter<ITEM> {
    private final ResourceMap resourceMap;

    public MultipleResourcesAdapter(ResourceMap resourceMap) {
        // No single layout is passed on, since createView picks one per row from the map.
        super(0);
        this.resourceMap = resourceMap;
    }

    @Override
    protected View createView(ViewGroup parent, int position) {
        int resource = resourceMap.getResource(getItemViewType(position));
        return getInflater(parent.getContext()).inflate(resource, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return resourceMap.getViewTypeCount();
    }

    public static class ResourceMap {
        private Map<Integer, Integer> resourceMap = new HashMap<Integer, Integer>();

        public void add(int viewType, int resourceId) {
            resourceMap.put(viewType, resourceId);
        }

        public int getResource(int viewType) {
            // Unboxing a missing entry throws NullPointerException, so every type an item can
            // return must be added first; Android also expects view types to run from 0 up to one
            // below the count.
            return resourceMap.get(viewType);
        }

        public int getViewTypeCount() {
            return resourceMap.size();
        }

    }
}
