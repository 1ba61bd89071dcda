/*
 * Shows a photo author's avatar and name in a LinearLayout whose child views are looked up in
 * onFinishInflate, so bind must only be called after inflation. A photo without a username hides
 * the whole view.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.models.AlbumPhoto;
import com.sydato.ui.util.ActionBarUtil;

public class GalleryUserProfileView extends LinearLayout {

    private ImageView profileImage;
    private TextView username;

    public GalleryUserProfileView(Context context) {
        super(context);
    }

    public GalleryUserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        profileImage = (ImageView) findViewById(R.id.profileImage);
        username = (TextView) findViewById(R.id.username);
    }

    /**
     * Update views based on photo content
     * @param photo  the photo for the view to be bound to
     */
    public void bind(final AlbumPhoto photo) {
        // The check is on the username alone, so a photo that has an author but an empty username
        // still hides the profile.
        if(TextUtils.isEmpty(photo.getUsername())) {
            setVisibility(GONE);
        } else {

            username.setText(photo.getUsername());

            // The name given to the avatar helper is the author's first name when an author exists
            // and has a non-empty first name; otherwise it is the username. For example, an author
            // with first name "Ana" and username "ana_k" gives "Ana".
            String uname = photo.getAuthor() != null ? (!TextUtils.isEmpty(photo.getAuthor().getFirstName()) ? photo.getAuthor().getFirstName()
                    : photo.getUsername()) : photo.getUsername();

            ActionBarUtil.setAvatarThumbnail(getContext(), profileImage, photo.getUserAvatar(),
                    uname, false);

        }
    }
}
