/*
 * A TermsView that shows the login terms text, supplied through its string resource hook.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.sydato.android.R;
import com.sydato.android.view.TermsView;

public class RegistrationTermsView extends TermsView {
    public RegistrationTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @StringRes
    protected int getStringResource() {
        return R.string.LOGIN_TERMS_TEXT;
    }
}
