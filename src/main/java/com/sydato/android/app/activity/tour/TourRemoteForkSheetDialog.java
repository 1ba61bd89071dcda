package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.view.View;

import com.sydato.android.R;
import com.sydato.ui.component.BaseBottomSheetDialog;

/** Asks, before a tour begins, whether it is walked on site or followed from afar. */
public class TourRemoteForkSheetDialog extends BaseBottomSheetDialog {

    public TourRemoteForkSheetDialog(Context context) {
        super(context);
        // The click-listener setters below look their buttons up in this layout, so the layout
        // must be set before they are called.
        setContentView(R.layout.view_tour_remote_fork);
        postSetContentView();
    }

    /**
     * This replaces any earlier listener on that button.
     */
    public void setIsLocalClickListener(View.OnClickListener listener) {
        findViewById(R.id.tourLocal).setOnClickListener(listener);
    }

    public void setIsRemoteClickListener(View.OnClickListener listener) {
        findViewById(R.id.tourRemote).setOnClickListener(listener);
    }
}
