/*
 * A modal with two buttons that forwards the user's choice to an ActionClickListener. Nothing in
 * it dismisses the dialog or starts a new download, so both are left to the listener's owner.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.view.ModalFragment;

/** Tells that the tour's audio failed to download and offers to try again. */
public class RetryDownloadMediaDialogFragment extends ModalFragment {

    private static final String FRAGMENT_TAG = "FRAGMENT_RETRY_DOWNLOAD_MEDIA_DIALOG";

    /** Told which of the dialog's buttons was tapped. */
    public interface ActionClickListener {
        void onNegative();

        void onPositive();
    }

    private ActionClickListener listener;

    public static RetryDownloadMediaDialogFragment newInstance() {
        return new RetryDownloadMediaDialogFragment();
    }

    public void setActionClickListener(ActionClickListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // A dialog that is already added is not shown again.
        if (!isAdded()) {
            show((FragmentActivity) activity);
        }
    }

    @Override
    public int getViewId() {
        return R.layout.view_retry_download_media_dialog;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void bindView(View view) {
        // Taps made before a listener is set are ignored.
        view.findViewById(R.id.retryDownload).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositive();
            }
        });
        // Declining is reported through onNegative. With no listener set, the tap likewise does
        // nothing.
        view.findViewById(R.id.cancelDownload).setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative();
            }
        });
    }
}
