/*
 * Collapsing toolbar header that, once inflated, shows whichever space SpacesManager reports as
 * current.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.view.BaseHomeCollapsingToolbar;
import com.sydato.persistence.spaces.SpacesManager;

public class ForkViewHeader extends BaseHomeCollapsingToolbar {

    public ForkViewHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate so the toolbar's child views exist before the space is
        // applied.
        setSpace(SpacesManager.get().getCurrentSpace());
    }
}
