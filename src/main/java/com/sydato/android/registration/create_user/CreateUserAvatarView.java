/*
 * A thin FrameLayout that looks up its avatar ImageView after inflation and hands it to callers.
 * getAvatar returns null until onFinishInflate has run.
 */
package com.sydato.android.registration.create_user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydato.android.R;

/**
 * The new account's avatar, tapped to pick one.
 */
public class CreateUserAvatarView extends FrameLayout {

    private ImageView avatar;

    public CreateUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(R.id.avatar);
    }

    public ImageView getAvatar() {
        return avatar;
    }
}
