/*
 * Subclasses set their content first and then call postSetContentView, which colors the sheet and
 * expands it.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * A bottom sheet in the app's layer colors that opens fully expanded
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * To be called after setContentView
     */
    protected void postSetContentView() {
        // The sheet container is looked up by the Material library's id; when it is absent,
        // neither the color nor the state is applied.
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null) {
            return;
        }

        sheet.setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.layer_bgd));

        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        // Skipping the collapsed state makes a downward drag dismiss the sheet instead of stopping
        // it half-open.
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
