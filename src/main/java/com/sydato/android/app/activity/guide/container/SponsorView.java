/*
 * Shows a guide sponsor's banner image and registers with the guide's SponsorController while
 * attached. The controller then pushes sponsors in through setItem. The view starts hidden and
 * appears only once a non-null sponsor arrives.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.squareup.picasso.Picasso;

/**
 * The guide's sponsor banner in the drawer; {@link SponsorController} rotates the sponsor shown while the
 * banner is on screen. A sponsor's banner is the bundle's file sponsor_&lt;id&gt;.png.
 */
public class SponsorView extends AppCompatImageView {

    /**
     * Read from the hosting ContainerActivity, so this view has to be inflated in that activity.
     * In the layout editor it is 0 and no controller is used.
     */
    private final long guideId;

    public SponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guideId = isInEditMode() ? 0 : ((ContainerActivity) context).guideId;
        setVisibility(GONE);
    }

    public void setItem(GuideSponsor item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }

        // The guide is looked up among the downloaded guides by its id narrowed to int. Picasso
        // then loads the image asynchronously into this view.
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);
        setVisibility(VISIBLE);
        Picasso.with(getContext()).load(guide.getBundle().getFile("sponsor_" + item.getId() + ".png")).into(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
        SponsorController controller = SponsorController.get(guideId);
        controller.addView(this);
        // Each addShowing here is matched by a removeShowing call in onDetachedFromWindow.
        controller.addShowing();
    }

    @Override
    protected void onDetachedFromWindow() {
        SponsorController.get(guideId).removeShowing();
        super.onDetachedFromWindow();
    }
}
