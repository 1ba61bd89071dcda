/*
 * Base attendee row that shows a user's name, a subtitle of position and company, and an avatar
 * thumbnail. onFinishInflate finds the child views and chooses the image size once; setItem then
 * fills them. Subclasses add status and action views and may use the stored listener.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.DisplayUtil;
import com.sydato.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendeeItemView extends ChameleonGBLinearLayout {

    protected TextView nameView;
    protected TextView titleView;
    protected ImageView avatarView;
    protected ItemActionListener itemActionListener;
    /**
     * True on a slow connection or on a display below extra-high density. It is set once at
     * inflation and passed to the avatar loader.
     */
    protected boolean loadSmallImage = false;

    public AttendeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setTitleView(User item) {
        if (item == null) {
            return;
        }

        // Position comes before company: position P and company C give "P, C", and a single value
        // shows alone. With neither value, or with no app profile, the subtitle is hidden.
        List<String> titles = new ArrayList<>();
        if (item.getAppProfile() != null) {
            if (!TextUtils.isEmpty(item.getAppProfile().getPosition())) {
                titles.add(item.getAppProfile().getPosition());
            }
            if (!TextUtils.isEmpty(item.getAppProfile().getCompany())) {
                titles.add(item.getAppProfile().getCompany());
            }
        }

        if (!titles.isEmpty()) {
            titleView.setText(TextUtils.join(", ", titles));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the editor the view fields stay null.
        if (isInEditMode()) {
            return;
        }

        loadSmallImage = !NetworkUtil.isConnectedFast(getContext()) || !DisplayUtil.isXHighDensityDisplay(getContext());
        nameView = (TextView) findViewById(R.id.name);
        titleView = (TextView) findViewById(R.id.title);
        avatarView = (ImageView) findViewById(R.id.avatar);
    }

    public void setItem(User item) {
        // A null item leaves the previous contents untouched.
        if (item == null) {
            return;
        }

        nameView.setText((UserUtil.getName(getContext(), item.getFirstName(), item.getLastName())));
        setTitleView(item);
        ActionBarUtil.setAvatarThumbnail(getContext(), avatarView, item.getAvatar(), item.getFirstName(), loadSmallImage);
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Result callbacks for a row action, assigned through setItemActionListener; this class never
     * calls them.
     */
    public interface ItemActionListener {
        void onError();

        void onSuccess();
    }

}
