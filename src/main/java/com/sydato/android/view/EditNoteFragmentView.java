/*
 * Fills the editText with the given note, puts the cursor at its end, and reads the text back
 * through getNote. A null note fails when its length is read.
 */
package com.sydato.android.view;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.android.R;

public class EditNoteFragmentView {
    private AppCompatEditText editText;

    public EditNoteFragmentView(View rootView, String noteText) {
        editText = (AppCompatEditText) rootView.findViewById(R.id.editText);

        editText.setText(noteText);
        editText.setSelection(noteText.length());
    }

    public String getNote() {
        return editText.getText().toString();
    }
}
