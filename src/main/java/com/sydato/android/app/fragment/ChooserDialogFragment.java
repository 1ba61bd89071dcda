/*
 * A dialog listing the adapter's entries under an optional title. The host builds it with
 * create(), attaches a listener with setListener(), and then receives either the tapped position
 * or a cancel callback.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sydato.android.view.adapter.ChooserAdapter;

/**
 * The list of apps a chooser offers; picking one launches it, cancelling launches none.
 */
public class ChooserDialogFragment extends DialogFragment {

    /**
     * Host callbacks: onLaunchIntent gets the tapped adapter position, and onCancelLaunch fires
     * when the dialog is cancelled rather than an entry chosen.
     */
    public interface ChooserDialogListener {
        void onCancelLaunch();

        void onLaunchIntent(int position);
    }

    private String title;
    private ChooserAdapter adapter;
    private ChooserDialogListener listener;

    public static ChooserDialogFragment create(String title, ChooserAdapter adapter) {
        ChooserDialogFragment fragment = new ChooserDialogFragment();
        fragment.title = title;
        fragment.adapter = adapter;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and adapter live only in fields, not in the arguments bundle, so the instance is
        // retained across configuration changes to keep them.
        setRetainInstance(true);
    }

    public void setListener(ChooserDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setAdapter(adapter, (dialog, which) -> {
                    // With no listener set, a tap only closes the dialog.
                    if (listener != null) {
                        listener.onLaunchIntent(which);
                    }
                });
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelLaunch();
        }
    }
}
