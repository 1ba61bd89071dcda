/*
 * Binds one avatar in a row of users. A negative numeric legacy id is drawn as a "+N" placeholder,
 * and any other user gets a thumbnail with their first name in the content description. The holder
 * records which kind it shows so the row's item animator can read it back through
 * isNumberedAvatar().
 */
package com.sydato.android.feed.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.chat.R;
import com.sydato.models.User;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.StringUtil;

public class ViewHolderUserAvatar extends RecyclerView.ViewHolder {
    private ImageView avatar;
    private boolean isNumberedAvatar;

    public ViewHolderUserAvatar(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(com.sydato.android.R.layout.view_user_avatar_item, parent, false));
        avatar = itemView.findViewById(R.id.avatar);
    }

    /**
     * Needs a non-empty, numeric, negative id: "-5" gives true, while "5" or "abc" give false.
     */
    public static boolean isNumberedAvatar(String userId) {
        return !TextUtils.isEmpty(userId) && StringUtil.isNumeric(userId) && Integer.valueOf(userId) < 0;
    }

    public void configure(View.OnClickListener listener, User user) {
        if (user == null) {
            return;
        }

        // A null user returns before this line, so the flag keeps the value from the holder's
        // previous bind.
        isNumberedAvatar = isNumberedAvatar(user.getLegacyUserId());

        if (isNumberedAvatar) {
            // substring(1) drops the leading minus sign, so an id of "-12" is drawn as "+12".
            final Drawable avatarPlaceholder = AvatarPlaceholderDrawer.createAvatar(
                    itemView.getContext(), "+" + user.getLegacyUserId().substring(1),
                    itemView.getContext().getResources().getColor(com.sydato.android.R.color.button_primary_text),
                    itemView.getContext().getResources().getColor(com.sydato.android.R.color.button_primary_bgd));
            getAvatar().setImageDrawable(avatarPlaceholder);
            getAvatar().setContentDescription(itemView.getContext().getString(com.sydato.android.R.string.SEE_ALL_LIKES_DESCRIPTION));
        } else {
            ActionBarUtil.setAvatarThumbnail(itemView.getContext(), getAvatar(), user.getAvatar(), user.getFirstName(), false);
            getAvatar().setContentDescription(itemView.getContext().getString(com.sydato.android.R.string.USER_AVATAR) + user.getFirstName());
        }

        // A null listener leaves whatever listener a recycled view already had.
        if (listener != null) {
            itemView.setOnClickListener(listener);
        }
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public boolean isNumberedAvatar() {
        return isNumberedAvatar;
    }
}
