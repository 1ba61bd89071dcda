package com.sydato.android.spaces;

import com.sydato.android.R;
import com.sydato.android.spaces.view.AddSpaceItemView;
import com.sydato.android.spaces.view.OuterSpaceItemView;
import com.sydato.bindableadapter.Delegate;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The space drawer's rows: every space on the device, then "add a space". Follows the spaces as they are added
 * and removed while the drawer is attached.
 */
public class OuterSpaceAdapter extends DelegateAdapter<Object> {

    /**
     * The "add a space" row.
     */
    public static class AddSpace {
    }

    @SuppressWarnings("unchecked")
    public OuterSpaceAdapter() {
        registerDelegate(new Delegate<>(Space.class, OuterSpaceItemView.class, R.layout.view_outer_space_item));
        registerDelegate(new Delegate<>(AddSpace.class, AddSpaceItemView.class, R.layout.view_add_space_item));
        // Rows are built at once, even before the drawer attaches.
        refresh();
    }

    private void refresh() {
        List<Object> items = new ArrayList<>(SpacesManager.get().getSpaces());
        // A fresh AddSpace on every refresh. The row always comes last.
        items.add(new AddSpace());
        setItems(items);
    }

    /**
     * Pair every call with onDetachedFromWindow. EventBus rejects registering the same subscriber
     * twice.
     */
    public void onAttachedToWindow() {
        EventBus.getDefault().register(this);
        // Space changes made while detached weren't heard, so the rows are rebuilt on attach.
        refresh();
    }

    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, because refresh() replaces the adapter's items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpacesUpdatedEvent event) {
        refresh();
    }
}
