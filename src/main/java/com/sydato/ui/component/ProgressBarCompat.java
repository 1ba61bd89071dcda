/*
 * Wraps setProgress so the animated two-argument form is used only when SdkUtil.isNougat() is
 * true; otherwise the animate flag is dropped and plain setProgress(int) is called.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.ui.themeable.ChameleonGBProgressBar;
import com.sydato.ui.util.SdkUtil;

public class ProgressBarCompat extends ChameleonGBProgressBar {


    public ProgressBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setProgress(int progress, boolean animate) {
        if (SdkUtil.isNougat()) {
            super.setProgress(progress, animate);
        } else {
            super.setProgress(progress);
        }
    }
}
