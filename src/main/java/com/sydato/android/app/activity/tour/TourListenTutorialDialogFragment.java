/*
 * A modal dialog fragment showing a tour listening tutorial. Its only interaction is the primary
 * button, which dismisses it.
 */
package com.sydato.android.app.activity.tour;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.android.view.ModalFragment;
import com.sydato.apps.kafka.android.R;

public class TourListenTutorialDialogFragment extends ModalFragment {
    private static final String FRAGMENT_TAG = "FRAGMENT_TOUR_LISTEN_TUTORIAL_DIALOG";

    @Override
    public int getViewId() {
        // The layout comes from com.sydato.android.R, while the button id in bindView is resolved
        // through the imported com.sydato.apps.kafka.android.R.
        return com.sydato.android.R.layout.view_tour_listen_tutorial_dialog;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void bindView(View view) {
        AppCompatButton primaryAction = view.findViewById(R.id.primaryAction);
        primaryAction.setOnClickListener((v) -> {
            dismiss();
        });
    }

    /**
     * Attaches an empty arguments Bundle so getArguments returns a Bundle rather than null.
     */
    public static TourListenTutorialDialogFragment newInstance() {
        TourListenTutorialDialogFragment f = new TourListenTutorialDialogFragment();
        Bundle args = new Bundle();

        f.setArguments(args);
        return f;
    }
}
