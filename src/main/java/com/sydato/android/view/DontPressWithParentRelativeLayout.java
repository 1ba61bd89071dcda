/*
 * Keeps this layout from taking a pressed state while its parent View is already pressed. Releases
 * always pass through, so a pressed state can still clear.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class DontPressWithParentRelativeLayout extends ChameleonGBRelativeLayout {


    public DontPressWithParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {

        if ( pressed  && getParent() instanceof View
                && ((View)getParent()).isPressed()) {
            return;
        }

        super.setPressed(pressed);
    }
}
