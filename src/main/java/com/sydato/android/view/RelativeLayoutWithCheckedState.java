package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.R;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

/**
 * A themeable row that carries a checked drawable state (the app's state_checked), so its state list
 * background shows it as selected
 */
public class RelativeLayoutWithCheckedState extends ChameleonGBRelativeLayout {

    private static final int[] STATE_CHECKED = {R.attr.state_checked};

    private boolean stateChecked;

    public RelativeLayoutWithCheckedState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateChecked(boolean stateChecked) {
        // The drawable state is rebuilt only on a real change.
        if (this.stateChecked != stateChecked) {
            this.stateChecked = stateChecked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, since mergeDrawableStates writes into this
        // array and needs room for it.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (stateChecked) {
            mergeDrawableStates(state, STATE_CHECKED);
        }
        return state;
    }
}
