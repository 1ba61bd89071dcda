/*
 * Abstract two-button dialog whose layout, title and button labels come from subclasses as
 * resource ids. Button clicks and cancellation go to a YesNoListener, and each dismissal to a
 * separate DismissListener. Neither button dismisses the dialog itself, so the listener decides
 * when to close it.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sydato.android.R;

public abstract class YesNoDialogFragment extends DialogFragment {
    private TextView positiveButton;
    private TextView negativeButton;
    private YesNoListener listener;
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }
    public interface YesNoListener {
        void onPositive();
        void onNegative();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the listeners set through the setters, across
        // configuration changes.
        setRetainInstance(true); 
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to run before any content is set, which holds right after creation;
        // the transparent window background leaves the visible background to the inflated layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container);
        bindView(view);
        return view;
    }

    public String getTitleString() {
        return getResources().getString(getTitle());
    }

    public abstract int getTitle();
    public abstract int getPositiveText();
    public abstract int getNegativeText();
    public abstract int getLayout();

    private void bindView(View view)
    {
        positiveButton = (TextView) view.findViewById(R.id.positive_button);
        // Content descriptions repeat the button labels for accessibility services.
        positiveButton.setContentDescription(getContext().getString(getPositiveText()));
        negativeButton = (TextView) view.findViewById(R.id.negative_button);
        negativeButton.setContentDescription(getContext().getString(getNegativeText()));
        TextView titleText = (TextView) view.findViewById(R.id.title);
        // The title view is optional in subclass layouts, while both button views must exist.
        if (titleText != null) {
            titleText.setText(getTitleString());
        }
        positiveButton.setText(getPositiveText());
        negativeButton.setText(getNegativeText());
        positiveButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onPositive();
        });
        negativeButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onNegative();
        });

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog, for example with back, is reported as a negative answer before
        // the normal cancel handling.
        if (listener != null)
            listener.onNegative();
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dialog's dismiss listener keeps the teardown of
        // the old dialog from reaching onDismiss and the DismissListener.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The DismissListener runs after the base class has handled the dismissal, on every
        // dismissal whether a button, cancel or code closed the dialog.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }
}
