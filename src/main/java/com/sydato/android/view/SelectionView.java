/*
 * Drives the bar under an indoor map from a view that already holds a title and a subtitle text
 * view. setSelection fills the title with the picked location's name and the subtitle with up to
 * three names joined by commas. showNoSelection drops the selection and shows a hint with the
 * region count, so setRegionCount should be called before it. A tap on the bar reaches the
 * listener only while a selection is held; the listener and selection are read at tap time, so
 * either may be set after construction.
 */
package com.sydato.android.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.RegionSelection;

/** The bar under an indoor map: the location picked on the map, which opens on a tap, or a hint to pick one. */
public class SelectionView {

    /**
     * At most this many names from the selection are joined into the subtitle.
     */
    private static final int MAX_NAMES = 3;

    /** Notified when the shown selection is tapped. */
    public interface Listener {
        void onClick(RegionSelection selection);
    }

    private final View view;
    private final TextView titleView;
    private final TextView subtitleView;

    private Listener listener;
    private RegionSelection selection;
    private int regionCount;

    public SelectionView(View view) {
        this.view = view;
        this.titleView = (TextView) view.findViewById(R.id.selectionTitle);
        this.subtitleView = (TextView) view.findViewById(R.id.selectionSubtitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After showNoSelection the selection is null, so a tap on the hint does nothing.
                if (selection != null && listener != null) {
                    listener.onClick(selection);
                }
            }
        });
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRegionCount(int regionCount) {
        this.regionCount = regionCount;
    }

    public void setSelection(RegionSelection selection) {
        this.selection = selection;
        titleView.setText(selection.location.getName());
        String names = TextUtils.join(", ", selection.getNames(MAX_NAMES));
        subtitleView.setText(names);
        // An empty names string hides the subtitle so the title stands alone.
        subtitleView.setVisibility(TextUtils.isEmpty(names) ? View.GONE : View.VISIBLE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void showNoSelection() {
        selection = null;
        titleView.setText(R.string.SELECT_A_LOCATION);
        // The plural form and the number both come from regionCount, which stays 0 until
        // setRegionCount is called.
        subtitleView.setText(view.getResources().getQuantityString(R.plurals.NUM_LOCATIONS, regionCount, regionCount));
        subtitleView.setVisibility(View.VISIBLE);
        show();
    }
}
