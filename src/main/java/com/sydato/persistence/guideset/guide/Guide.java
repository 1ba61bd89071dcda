/*
 * Wraps a guide's file bundle and its summary metadata behind getters that tolerate a missing
 * summary or bundle. When a bundle is given, the constructor opens the writable app database
 * inside it, while the guide content database is opened anew on each getDatabase call. Equality,
 * hashing, ordering and the string form all rest on the product identifier. toGuideDetails adapts
 * the same data to the GuideDetails interface, calling back into this object's getters so subclass
 * overrides carry through.
 */
package com.sydato.persistence.guideset.guide;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.persistence.AppGuideDatabaseOpenHelperBuilder;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guide.Venue;

import java.io.Serializable;
import java.util.Date;

public class Guide implements Comparable<Guide>, Serializable {

    /**
     * Handed to each GuideDatabase that getDatabase builds.
     */
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    private final GuideBundle bundle;
    private final GuideSummary summary;

    public Guide(GuideBundle bundle, GuideSummary summary, Application application,
            Class<? extends BroadcastReceiver> eventAlarmReceiver) {

        this.bundle = bundle;
        this.summary = summary;
        this.eventAlarmReceiver = eventAlarmReceiver;

        // With no bundle there is no file path, so the app database step is skipped; subclasses
        // that pass a null bundle rely on this.
        if (bundle != null) {
            createAppDatabase(application);
        }
    }

    /**
     * Calling getWritableDatabase forces the helper to open the file at getAppDatabasePath; the
     * returned handle is not kept.
     */
    private void createAppDatabase(Application application) {
        new AppGuideDatabaseOpenHelperBuilder()
                .setContext(application)
                .setLocation(getAppDatabasePath())
                .build()
                .getWritableDatabase();
    }

    /**
     * Resolves the same guide.db name as the instance method, for callers that hold only a bundle.
     */
    public static String getDatabasePath(GuideBundle bundle) {
        return bundle != null ? bundle.getFilePath("guide.db") : null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof Guide)) {
            return false;
        }

        Guide g = (Guide) o;
        // Only the product identifier decides equality, so a GuideDownloading and a Guide for the
        // same product are equal.
        return getProductIdentifier().equals(g.getProductIdentifier());
    }

    @Override
    public int hashCode() {
        String id = getProductIdentifier();
        // Hashes the same identifier equals compares, and a null identifier hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public String getAppDatabasePath() {
        return bundle != null ? bundle.getFilePath("app_guide.db") : null;
    }

    public GuideBundle getBundle() {
        return bundle;
    }

    public String getDatabasePath() {
        return bundle != null ? bundle.getFilePath("guide.db") : null;
    }

    public GuideDatabase getDatabase(Context context) {
        return new GuideDatabase(getDatabasePath(), context, eventAlarmReceiver);
    }

    /**
     * A missing summary, an empty id or a non-integer id all give -1; for example "42" gives 42,
     * while "abc" is logged and gives -1.
     */
    public int getGuideId() {
        if (summary == null || TextUtils.isEmpty(summary.id)) {
            return -1;
        }

        try {
            return Integer.parseInt(summary.id);
        } catch (NumberFormatException e) {
            CrashLogger.log(e.toString());
            return -1;
        }
    }

    public boolean getInviteOnly() {
        return summary != null && summary.inviteOnly;
    }

    public boolean getIsPreview() {
        return summary != null && summary.isPreview;
    }

    public boolean getLoginRequired() {
        return summary != null && summary.loginRequired;
    }

    public String getName() {
        return summary != null ? summary.getName() : null;
    }

    /**
     * Gives -1 when there is no summary or the owner id is empty; any other text goes straight to
     * Long.parseLong.
     */
    public long getOwnerId() {
        return summary != null && !TextUtils.isEmpty(summary.ownerId) ?
                Long.parseLong(summary.ownerId) : -1;
    }

    public String getProductIdentifier() {
        return summary != null ? summary.productIdentifier : null;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    public GuideDetails toGuideDetails() {
        // Anonymous adapter over this guide: image sets are looked up in the bundle on first
        // request and kept in these fields, while names, ids and flags call the outer getters.
        return new GuideDetails() {

            private ImageSet cover, icon, iconRaw;

            @Override
            public ImageSet getCover() {
                // A null lookup result is not kept, so the next call searches the bundle again;
                // icon and iconRaw work the same way.
                if (cover != null) {
                    return cover;
                }

                cover = getBundle().getImageSet(getSummary().coverPath);

                return cover;
            }

            @Override
            public String getDescriptionHtml() {
                return getSummary().description;
            }

            @Override
            public Date getEndDate() {
                return getSummary().endDate;
            }

            @Override
            public ImageSet getIcon() {
                if (icon != null) {
                    return icon;
                }

                icon = getBundle().getImageSet(getSummary().iconPath);

                return icon;
            }

            @Override
            public ImageSet getIconRaw() {
                if (iconRaw != null) {
                    return iconRaw;
                }

                iconRaw = getBundle().getImageSet(getSummary().iconRawPath);

                return iconRaw;
            }

            @Override
            public Long getId() {
                // Widens the outer id, so a missing or unparseable id reaches callers as -1L.
                return (long) getGuideId();
            }

            @Override
            public boolean isInviteOnly() {
                return getInviteOnly();
            }

            @Override
            public boolean isLoginRequired() {
                return getLoginRequired();
            }

            @Override
            public boolean isPreview() {
                return getIsPreview();
            }

            @Override
            public String getName() {
                return Guide.this.getName();
            }

            @Override
            public Long getOwnerId() {
                return Guide.this.getOwnerId();
            }

            @Override
            public String getProductIdentifier() {
                return Guide.this.getProductIdentifier();
            }

            @Override
            public Date getStartDate() {
                return getSummary().startDate;
            }

            @Override
            public Subspace getSpace() {
                return null;
            }

            @Override
            public Venue getVenue() {
                return getSummary().location.toVenue();
            }
        };
    }

    @Override
    public String toString() {
        return getProductIdentifier();
    }

    @Override
    public int compareTo(Guide another) {
        // Orders guides lexicographically by product identifier, in line with equals.
        return getProductIdentifier().compareTo(another.getProductIdentifier());
    }
}
