/*
 * Holds an int guide id and an optional space uid. toBundle writes them under fixed keys and the
 * Bundle constructor reads them back. getGuide looks the id up in the guide set of that space, or
 * in the default set when there is no space.
 */
package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Util1;

/**
 * The guide (and the space it is opened in) that a guide screen shows, carried in intent extras,
 * fragment arguments and saved state.
 */
public class GuideParams {
    private static final String KEY_GUIDE_ID = "guideId";
    private static final String KEY_SPACE_UID = "spaceUid";

    private final String spaceUid;
    private final int guideId;

    public GuideParams(int guideId) {
        this(null, guideId);
    }

    public GuideParams(long guideId) {
        // This is a narrowing cast: a long beyond int range wraps, so 4294967297 becomes 1.
        this(null, (int) guideId);
    }

    public GuideParams(String spaceUid, int guideId) {
        this.spaceUid = spaceUid;
        this.guideId = guideId;
    }

    public GuideParams(Bundle bundle) {
        // A null bundle, or one without the guide key, gives guideId -1 and a null space uid.
        if (containsGuide(bundle)) {
            guideId = Util1.getInt(KEY_GUIDE_ID, bundle);
            spaceUid = bundle.getString(KEY_SPACE_UID);
        } else {
            guideId = -1;
            spaceUid = null;
        }
    }

    public static boolean containsGuide(Bundle bundle) {
        return bundle != null && bundle.containsKey(KEY_GUIDE_ID);
    }

    /**
     * Returns the downloaded guide, or null.
     */
    public Guide getGuide() {
        GuideSet guideSet = spaceUid == null ? GuideSet.get() : GuideSet.forSpace(spaceUid);
        return guideSet.getDownloadedWithId(guideId);
    }

    public int getGuideId() {
        return guideId;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    public void setAsExtras(Intent intent) {
        intent.putExtras(toBundle());
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GUIDE_ID, guideId);
        // The space key is left out when null, so reading it back also yields null.
        if (spaceUid != null) {
            bundle.putString(KEY_SPACE_UID, spaceUid);
        }
        return bundle;
    }
}
