/*
 * Card with a login button that opens LoginActivity with a fixed tag. The bound item carries
 * nothing to show, so bindObject is empty.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.LoginItem;
import com.sydato.android.registration.LoginActivity;

public class LoginCard extends HomeCard<LoginItem> {

    public LoginCard(@NonNull Context context,
                     @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(LoginItem object) {
    }

    public void login() {
        // The literal tag is passed unchanged to LoginActivity.start, together with this view's
        // context.
        LoginActivity.start(getContext(), "sign_up_card");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(v -> login());

    }
}
