/*
 * Spinner that takes its choices either from an XML string-array attribute or from a list given in
 * code, and can report a re-selection of the current item. When the flag set by the two-argument
 * setOnItemSelectedListener is true, setSelection for the already-selected position calls the
 * listener directly instead of going to the base spinner.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.ui.R;

import java.util.List;

public class ComponentSpinner extends AppCompatSpinner {

    /**
     * Declaration order matters: the constructor passes ordinal() as the spinner mode, and 0 and 1
     * match the platform's dialog and dropdown mode constants.
     */
    public enum SpinnerMode {
        DIALOG,
        DROPDOWN,
    }

    private int choicesResId;
    private boolean fireListenerEvenIfUnchanged = false;

    public ComponentSpinner(Context context) {
        super(context);
    }

    public ComponentSpinner(Context context,
                            SpinnerMode mode,
                            List<String> choices) {
        // Wraps the context in a dialog or dropdown widget style, chosen by the same ordinal.
        super(new ContextThemeWrapper(context, (mode.ordinal() == 0)
                ? R.style.GuidebookWidget_Spinner_Dialog
                : R.style.GuidebookWidget_Spinner_DropDown),
                null, 0, mode.ordinal());

        setChoices(context, choices);
    }

    public ComponentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ComponentSpinner);

        try {
            // 0 means the attribute is absent, and then no adapter is set.
            choicesResId = a.getResourceId(R.styleable.ComponentSpinner_spinner_choices, 0);
            if(choicesResId != 0) {
                ArrayAdapter<CharSequence> adapter = ArrayAdapter
                        .createFromResource(context, choicesResId, android.R.layout.simple_spinner_item);
                // The closed spinner uses the platform's simple item layout, while the open list
                // uses the header drop-down layout.
                adapter.setDropDownViewResource(R.layout.header_spinner_item_drop_down);
                setAdapter(adapter);
            }
        } finally {
            a.recycle();
        }
    }

    public void dismiss() {
        super.onDetachedFromWindow();
    }

    public void setChoices(Context context, List<String> choiceList) {
        try {
            // This ArrayAdapter constructor uses one layout for both the closed item and the
            // drop-down rows.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    context, R.layout.header_spinner_item_drop_down, choiceList);
            setAdapter(adapter);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener,
                                          boolean fireListenerEvenIfUnchanged) {
        super.setOnItemSelectedListener(listener);
        // The flag keeps its last value; the inherited one-argument setOnItemSelectedListener does
        // not change it.
        this.fireListenerEvenIfUnchanged = fireListenerEvenIfUnchanged;
    }

    public void setSelection(int position) {
        if(!setSelectionImpl(position)) {
            super.setSelection(position);
        }
    }

    public void setSelection(int position, boolean animate) {
        if(!setSelectionImpl(position)) {
            super.setSelection(position, animate);
        }
    }

    /**
     * Returns true when it has notified the listener itself, which tells callers to skip the base
     * setSelection. For example, with item 2 selected and the flag on, setSelection(2) calls
     * onItemSelected with position 2, and the base class is not called.
     */
    private boolean setSelectionImpl(int position) {
        if (this.fireListenerEvenIfUnchanged
                && position == getSelectedItemPosition()
                && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this,
                    getSelectedView(), position, getSelectedItemId());
            return true;
        }
        return false;
    }
}
