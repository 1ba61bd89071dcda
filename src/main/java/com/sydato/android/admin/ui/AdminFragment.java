/*
 * Hosts the admin screen: it inflates a layout holding an AdminView and ties a
 * PublishStatusUpdater to its own lifecycle. Publish status is requested again on each resume, and
 * pending work is cancelled on pause. An analytics event is recorded when the view is created and
 * again on every resume.
 */
package com.sydato.android.admin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.module_common.fragment.GuideFragment;

/**
 * Fragment for admin tools.
 */
public class AdminFragment extends GuideFragment {
    private AdminView adminView;
    private PublishStatusUpdater updater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The updater is built here so it exists before onResume calls update and onPause calls
        // cancelPending.
        updater = new PublishStatusUpdater(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_admin, container, false);
        adminView = (AdminView) rootView.findViewById(R.id.adminView);
        adminView.trackAdminView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        updater.cancelPending();
    }

    @Override
    public void onResume() {
        super.onResume();
        updater.update();
        // adminView is set in onCreateView, which runs before onResume.
        adminView.trackAdminView();
    }
}
