/*
 * Base dialog fragment. onCreateDialog removes the title bar and window background and hooks
 * onShow. onCreateView inflates getViewId() and passes the view to bindView before returning it.
 * show(activity) adds the dialog under the subclass's tag through the activity's support fragment
 * manager.
 */
package com.sydato.android.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog that shows one layout over the activity: subclasses name the layout and bind its views
 */
public abstract class ModalFragment extends DialogFragment {

    @LayoutRes
    public abstract int getViewId();

    public abstract String getFragmentTag();

    public abstract void bindView(View view);

    /**
     * Called each time the dialog is shown
     */
    public void onShow() {
    }

    public void show(FragmentActivity activity) {
        // The subclass's tag lets the fragment manager find this dialog again by tag.
        show(activity.getSupportFragmentManager(), getFragmentTag());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to run before content is added, which is why it happens here in
        // onCreateDialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setOnShowListener(shown -> onShow());

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        // bindView runs every time the view is created, e.g. again after the dialog is recreated
        // on rotation.
        bindView(view);
        return view;
    }
}
