/*
 * Shows the name of the guide's venue as text, and hides itself when the guide has no venue or the
 * name is empty.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.view.XTextView;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.home.HomeGuide;

public class DownloadLocationView extends XTextView implements Bindable<GuideDownloadData> {

    private String location;

    public DownloadLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getMyText() {
        // A null or empty location is reported as null rather than as an empty string.
        if (TextUtils.isEmpty(location)) return null;
        return location;
    }

    @Override
    public void bindObject(GuideDownloadData downloadData) {
        HomeGuide guide = downloadData.getGuide();

        if(guide.getVenue() != null) {
            this.location = guide.getVenue().getName();
        } else {
            this.location = "";
        }

        setVisibility(TextUtils.isEmpty(location) ? GONE : VISIBLE);
        setText(getMyText());
    }
}
