/*
 * Fills the feed's banner card from the guide held in the shared static GlobalsUtil.GUIDE, not
 * from an argument. The constructor inflates feed_banner and looks up its views once. configure()
 * then loads the cover image, sets the guide icon and title, and shows or hides the location and
 * date lines. When their widths differ too much, it stacks them vertically. Nothing is bound when
 * GUIDE or its summary is null.
 */
package com.sydato.android.feed.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.DrawableUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ViewHolderFeedBanner extends RecyclerView.ViewHolder {

    private ImageView coverImage;
    private GuideIconView iconImage;
    private TextView guideTitle;
    private TextView guideLocation;
    private TextView guideDate;
    private LinearLayout locationDateContainerView;

    public ViewHolderFeedBanner(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_banner, parent, false));
        coverImage = (ImageView) itemView.findViewById(R.id.feedBannerOverlay);
        iconImage = (GuideIconView) itemView.findViewById(R.id.feedBannerIcon);
        guideTitle = (TextView) itemView.findViewById(R.id.feedBannerGuideTitle);
        guideLocation = (TextView) itemView.findViewById(R.id.feedBannerGuideLocation);
        guideDate = (TextView) itemView.findViewById(R.id.feedBannerGuideDate);
        locationDateContainerView = (LinearLayout) itemView.findViewById(R.id.locationDateContainer);

    }

    public void configure() {
        // Every later step dereferences GUIDE and its summary, so both must be non-null before any
        // view is touched.
        if ((GlobalsUtil.GUIDE != null) && GlobalsUtil.GUIDE.getSummary() != null) {
            if (!TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().getCoverPath())) {
                // The cover path is resolved to a file through the guide's bundle, and the
                // cover_overlay placeholder shows until Picasso finishes loading it.
                RequestCreator requestCreator = Picasso.with(itemView.getContext())
                        .load(GlobalsUtil.GUIDE.getBundle().getFile(GlobalsUtil.GUIDE.getSummary().getCoverPath()));
                requestCreator.placeholder(R.drawable.cover_overlay);
                requestCreator.into(coverImage);
            }
            iconImage.setGuide(GlobalsUtil.GUIDE);

            // An empty name leaves the title text as it was; it is not cleared.
            if (!TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().getName())) {
                guideTitle.setText(GlobalsUtil.GUIDE.getSummary().getName());
            }

            // measure(0, 0) measures with an unspecified spec, so the width read next is the
            // container's natural width. It is taken before the new location text is set.
            locationDateContainerView.measure(0, 0);
            int widthLocationDateContainer = locationDateContainerView.getMeasuredWidth();

            if (GlobalsUtil.GUIDE.getSummary().hasLocation() && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getSummary().location.getCityStateString())) {
                guideLocation.setVisibility(View.VISIBLE);
                guideLocation.setText(GlobalsUtil.GUIDE.getSummary().location.getCityStateString());
                // The location is measured after its text is set, so its measured width matches
                // the new text for the ratio check below.
                guideLocation.measure(0, 0);
            } else {
                guideLocation.setVisibility(View.GONE);
            }

            if (GlobalsUtil.GUIDE.getSummary().hasStartDate()) {
                guideDate.setVisibility(View.VISIBLE);
                guideDate.setText(GlobalsUtil.GUIDE.getSummary().getDateString(itemView.getContext()));
            } else {
                guideDate.setVisibility(View.GONE);
            }

            //if container is not big enough we display them vertically
            if (guideLocation.getVisibility() == View.VISIBLE
                    && Math.abs(widthLocationDateContainer - guideLocation.getMeasuredWidth()) / ((guideLocation.getMeasuredWidth() + widthLocationDateContainer) / 2f) * 100 > 55) {

                // The switch happens when the width gap exceeds 55% of the two widths' mean. For
                // example, a container of 300 and a location of 100 gives 200 / 200 * 100 = 100,
                // so the row goes vertical. A container of 200 and a location of 160 gives 40 /
                // 180 * 100 ≈ 22, so the layout is left as it is.
                locationDateContainerView.setOrientation(LinearLayout.VERTICAL);

            }

            // Both icons are tinted with cover_text_sub and set as left drawables at their
            // intrinsic size. They are applied even when their text view is GONE.
            VectorDrawableCompat drawableCompat =
                    DrawableUtil.createVectorDrawable(itemView.getContext(), R.drawable.ic_pin_filled_12, R.color.cover_text_sub);
            guideLocation.setCompoundDrawablesWithIntrinsicBounds(drawableCompat, null, null, null);


            drawableCompat =
                    DrawableUtil.createVectorDrawable(itemView.getContext(), R.drawable.ic_calendar_12, R.color.cover_text_sub);
            guideDate.setCompoundDrawablesWithIntrinsicBounds(drawableCompat, null, null, null);

        }
    }

}
