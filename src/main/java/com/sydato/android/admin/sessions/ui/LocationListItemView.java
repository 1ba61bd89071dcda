/*
 * A list row that reuses SessionLocationView's layout to show one bound Location: its name and,
 * when present, its address. The clear button is visible only on the row marked as selected. A row
 * tap or a clear is not handled here; it is posted on the default EventBus as a
 * LocationSelectedEvent or a SelectedLocationClearedEvent. The chevron is hidden because the row
 * itself is the choice.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationSelectedEvent;
import com.sydato.android.admin.sessions.util.SelectedLocationClearedEvent;
import com.sydato.android.admin.ui.SessionLocationView;
import com.sydato.bindableadapter.Bindable;

import org.greenrobot.eventbus.EventBus;

public class LocationListItemView extends SessionLocationView implements Bindable<Location> {
    private boolean isSelectedItem = false;

    public LocationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void clear() {
        EventBus.getDefault().post(new SelectedLocationClearedEvent());
    }

    @Override
    protected void locationClick() {
        EventBus.getDefault().post(new LocationSelectedEvent(this.selectedLocation));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.chevron.setVisibility(View.GONE);
    }

    /**
     * Refreshes at once so the clear button matches the new selection state.
     */
    public void setIsSelectedItem(boolean isSelected) {
        this.isSelectedItem = isSelected;

        this.update();
    }

    @Override
    protected void update() {
        // With no location bound, the views keep whatever they showed before.
        if (this.selectedLocation != null) {
            this.name.setText(this.selectedLocation.getName().getWithDefaultLocale());

            // A null address and an empty address string are treated the same: the description
            // line is hidden.
            boolean hasAddress = (this.selectedLocation.getAddress() != null) && !TextUtils.isEmpty(this.selectedLocation.getAddress().getAddress());
            this.description.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
            // Setting the text to empty resets a reused row that earlier showed an address.
            this.description.setText(hasAddress ? this.selectedLocation.getAddress().getAddress() : "");

            this.clear.setVisibility(this.isSelectedItem ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void bindObject(Location model) {
        // Binding replaces the row's location and redraws it, so the same view can be rebound to
        // another item.
        this.selectedLocation = model;

        this.update();
    }
}
