/*
 * newInstance reuses a fragment already registered under TAG and overwrites its arguments.
 * show(FragmentManager) displays the dialog only when it is not yet added. The dialog prefills any
 * given title. Its Add button is rewired once the dialog shows, so tapping it reports the poiId
 * and the trimmed text but does not close the dialog.
 */
package com.sydato.android.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;

/**
 * Asks for the title of a new to-do item, attached to a point of interest (argument "poiId") or, without one,
 * a custom item. The listener checks the title and dismisses the dialog once the item is added.
 */
public class TodoDialogFragment extends DialogFragment {

    private static final String TAG = "TodoDialogFragment";
    private static final String KEY_POI_ID = "poiId";
    private static final String KEY_TITLE = "title";

    public interface Listener {
        void onTodoTitleEntered(String poiId, String title);
    }

    private Listener listener;

    public static TodoDialogFragment newInstance(FragmentManager fragmentManager, String poiId, String title) {
        // Example: while a fragment is found under TAG, calling again returns that same fragment
        // carrying the new poiId and title.
        TodoDialogFragment fragment = getInstance(fragmentManager);
        if (fragment == null) {
            fragment = new TodoDialogFragment();
        }
        Bundle args = new Bundle();
        args.putString(KEY_POI_ID, poiId);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static TodoDialogFragment getInstance(FragmentManager fragmentManager) {
        // Null when no fragment has TAG; the cast relies on TAG being used only by this class.
        return (TodoDialogFragment) fragmentManager.findFragmentByTag(TAG);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager fragmentManager) {
        // Adding a fragment that is already added fails, so a second call while the dialog is up
        // does nothing.
        if (!isAdded()) {
            show(fragmentManager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getContext());
        editText.setHint(R.string.TODO_TITLE);
        String title = getArguments().getString(KEY_TITLE);
        // With no title the field stays empty and shows the hint.
        if (title != null) {
            editText.setText(title);
            // Puts the cursor after the text; for "Bread" that is position 5.
            editText.setSelection(editText.length());
        }

        // Null button listeners give the default behaviour of dismissing on tap; the positive one
        // is replaced once the dialog shows.
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.ADD_TO_TODO)
                .setView(editText)
                .setPositiveButton(R.string.ADD, null)
                .setNegativeButton(R.string.CANCEL, null)
                .create();
        // the listener decides whether the dialog closes
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // getButton only returns the button after the dialog is shown, hence the
            // OnShowListener. Its own click listener skips the default dismiss, so with no
            // listener a tap on Add does nothing. The text is trimmed, so "  milk " becomes "milk"
            // and blank input arrives as "".
            if (listener != null) {
                listener.onTodoTitleEntered(getArguments().getString(KEY_POI_ID), editText.getText().toString().trim());
            }
        }));
        return dialog;
    }
}
