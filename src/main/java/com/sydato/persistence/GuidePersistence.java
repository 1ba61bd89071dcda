/*
 * Reads single fields of a guide by id through the GuideDao of a session from the guide package,
 * loading the whole row on every call. Each getter returns null when no guide has that id. getIcon
 * and getIconRaw also turn an empty string into null, while getName and getProductIdentifier
 * return the stored value unchanged.
 */
package com.sydato.persistence;

import android.text.TextUtils;

import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideDao;

public class GuidePersistence {
    private final GuideDao guideDao;

    public GuidePersistence(com.sydato.persistence.guide.DaoSession session) {
        guideDao = session.getGuideDao();
    }

    public String getIcon(long guideId) {
        // Nothing is cached here, so reading two fields of one guide costs two lookups.
        Guide guide = guideDao.load(guideId);
        if (guide == null) return null;
        String icon = guide.getIcon();
        return TextUtils.isEmpty(icon) ? null : icon;
    }

    public String getIconRaw(long guideId) {
        Guide guide = guideDao.load(guideId);
        if (guide == null) return null;
        String iconRaw = guide.getIconRaw();
        return TextUtils.isEmpty(iconRaw) ? null : iconRaw;
    }

    public String getName(long guideId) {
        Guide guide = guideDao.load(guideId);
        if (guide == null) return null;
        return guide.getName();
    }

    public String getProductIdentifier(long guideId) {
        Guide guide = guideDao.load(guideId);
        if (guide == null) return null;
        return guide.getProductIdentifier();
    }
}
