/*
 * Fills the header of the guide download screen: title, start date, guide icon, cover, a preview
 * pill and the guide's preferred space. Child views are looked up once in onFinishInflate, so
 * bindObject must come after inflation. The space icon and name appear only when the guide lists
 * spaces and its preferred space differs from the current one.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.home.feed.view.CoverImageView;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.android.spaces.view.SpacePillView;
import com.sydato.apps.kafka.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DownloadDetailsHeaderView extends RelativeLayout implements Bindable<GuideDownloadData> {

    private final SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());
    private TextView title;
    private TextView date;
    private GuideIconView guideIcon;
    private SpaceIconView spaceIcon;
    private TextView pill;
    private View bullet;

    private CoverImageView cover;
    private SpacePillView spaceName;

    public DownloadDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindView() {
        title = (TextView) findViewById(R.id.guideTitle);
        date = (TextView) findViewById(com.sydato.android.R.id.guideDate);

        guideIcon = (GuideIconView) findViewById(R.id.guideImage);
        spaceIcon = (SpaceIconView) findViewById(com.sydato.android.R.id.spaceImage);

        cover = (CoverImageView) findViewById(com.sydato.android.R.id.cover);

        pill = (TextView) findViewById(com.sydato.android.R.id.pill);
        bullet = findViewById(com.sydato.android.R.id.bullet);

        spaceName = (SpacePillView) findViewById(R.id.spaceName);
    }

    /**
     * Needs both start and end dates, but only the start is formatted, after it is converted to
     * the guide's own timezone. In any other case the result is empty, which hides the subtitle.
     */
    private String makeDateString(HomeGuide guide) {
        String dateString = "";

        if(guide != null && guide.getStartDate() != null && guide.getEndDate() != null) {
                DateTime dateTime = DateUtil.builderTimeStringToDateTime(guide.getStartDate());
                dateTime = dateTime.withZone(DateTimeZone.forID(guide.getTimezone()));
                dateString = DateUtil.formatStartDate(dateTime);
        }

        return dateString;
    }

    private void setCover(HomeGuide downloadData) {
        cover.setImageSet(downloadData.getCover());
    }

    /**
     * A non-empty raw icon is shown without a frame; a null or empty raw icon falls back to the
     * regular icon, drawn with a frame.
     */
    private void setLogo(HomeGuide downloadData) {
        ImageSet image = downloadData.getIconRaw();

        if(downloadData.getIconRaw() == null || downloadData.getIconRaw().isEmpty()) {
            image = downloadData.getIcon();
            guideIcon.setImageHasFrame(true);
        } else {
            guideIcon.setImageHasFrame(false);
        }

        guideIcon.setImageSet(image);
    }

    /**
     * Empty or null text hides the view rather than leaving a blank line.
     */
    private void setSubTitle(String subtitle) {
        date.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        date.setText(subtitle);
    }

    private void setTitle(String title) {
        this.title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        this.title.setText(title);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
    }

    @Override
    public void bindObject(GuideDownloadData downloadData) {
        HomeGuide guide = downloadData.getGuide();
        String dateString = makeDateString(guide);

        setTitle(guide.getName());
        setSubTitle(dateString);
        setLogo(guide);
        setCover(guide);

        pill.setVisibility(guide.isPreview() ? VISIBLE : GONE);
        // The bullet separates the pill from the date, so it appears only when both are shown.
        bullet.setVisibility(guide.isPreview() && !TextUtils.isEmpty(dateString) ? VISIBLE : GONE);

        if(guide.getSpaces() != null && !guide.getSpaces().isEmpty()) {
            // When true, the space icon and name are hidden, so they appear only when the
            // preferred space's uid differs from the current one. The flag stays true, and they
            // stay hidden, when the current space gives no subspace.
            boolean showSpaceIcon = true;

            Subspace currentSpace = SpacesManager.get().getCurrentSpace().toSubspace();
            // The preferred space from the download extras is passed as it is, even when null or
            // empty.
            Subspace preferredSpace = spaceResolver.resolveOptimalSpace(guide, downloadData.getDownloadExtras().getPreferredSpace());

            if(currentSpace != null) {
                showSpaceIcon = currentSpace.getUid().equals(preferredSpace.getUid());
            }

            spaceIcon.setVisibility(showSpaceIcon ? GONE : VISIBLE);
            spaceIcon.setImageSet(preferredSpace.getIconImage());
            spaceName.setVisibility(showSpaceIcon ? GONE: VISIBLE);
            spaceName.setSpace(preferredSpace);
        } else {
            spaceIcon.setVisibility(GONE);
            spaceName.setVisibility(GONE);
        }
    }
}
