/*
 * Fills the view with the image cropped to the center and clips it to an oval matching the view's
 * bounds; the image itself is set by ActionBarUtil.setAvatar.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.models.User;
import com.sydato.models.scanning.ScanAttendeeUser;
import com.sydato.ui.util.ActionBarUtil;

/**
 * A user's avatar clipped to a circle; without an avatar, the placeholder with the first name's initial
 */
public class CircularUserImageView extends AppCompatImageView {

    public CircularUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval spans the full width and height, so it is a circle only when the view
                // is square.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without clipping, the outline would shape only the shadow and the image corners would
        // still show.
        setClipToOutline(true);
    }

    public void setUser(User user) {
        ActionBarUtil.setAvatar(getContext(), this, user.getAvatar(), user.getFirstName());
    }

    public void setScanAttendeeUser(ScanAttendeeUser user) {
        // No avatar is passed for a scanned attendee, leaving only the first name for setAvatar.
        ActionBarUtil.setAvatar(getContext(), this, null, user.getFirstName());
    }
}
