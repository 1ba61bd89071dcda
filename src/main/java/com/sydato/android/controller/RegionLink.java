package com.sydato.android.controller;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.view.MultipleChoiceView;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocationMetadata;
import com.sydato.util.router.UriLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * What a map region links to (a session, a point of interest or another link of the location), grouped by
 * its kind when a region has several.
 */
public class RegionLink implements MultipleChoiceView.Item, Comparable<RegionLink>, Serializable {

    private final String title;
    private final String objectType;
    private final long objectId;
    private final String url;

    private RegionLink(GuideLocationMetadata metadata) {
        this.title = metadata.getName();
        this.objectType = metadata.getObjectType();
        this.objectId = metadata.getObjectId() == null ? 0 : metadata.getObjectId();
        this.url = metadata.getUrl();
    }

    public static ArrayList<RegionLink> get(List<GuideLocationMetadata> metadata, DaoSession daoSession, Context context) {
        ArrayList<RegionLink> links = new ArrayList<>();
        for (GuideLocationMetadata item : metadata) {
            links.add(new RegionLink(item));
        }
        return links;
    }

    public Collection<String> getHeaders(Context context) {
        int header;
        if ("event".equals(objectType)) {
            header = R.string.SESSIONS;
        } else if ("poi".equals(objectType)) {
            header = R.string.POINTS_OF_INTEREST;
        } else {
            header = R.string.LINKS;
        }
        return Collections.singletonList(context.getString(header));
    }

    public void open(long guideId, Context context) {
        String uri = !TextUtils.isEmpty(url) ? url : String.format("gb://guide/%d/%s/?id=%d", guideId, objectType, objectId);
        UriLauncher.launch(uri, context);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean hasSubtitle() {
        return false;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int compareTo(RegionLink other) {
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(other.title));
    }
}
