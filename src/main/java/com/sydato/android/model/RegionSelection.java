/*
 * A tapped map region, resolved into the links stored for its location. The constructor queries
 * the location's metadata rows once and turns them into RegionLink objects. The other methods read
 * that list to group the links by header, collect their titles or open them. The class is
 * Serializable so it can travel as an intent extra to the multiple-links screen.
 */
package com.sydato.android.model;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import com.sydato.android.app.activity.MultipleLinksActivity;
import com.sydato.android.controller.RegionLink;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationMetadata;
import com.sydato.persistence.guide.GuideLocationMetadataDao;
import com.sydato.persistence.guide.GuideRegion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * A selected region that may contain many region links that refer to resources
 * (event, group, note, etc) whose content should be displayed when
 * the user clicks this selected region.
 */
public class RegionSelection implements Serializable {
    public final GuideLocation location;
    public final ArrayList<RegionLink> links;

    public RegionSelection(GuideRegion region, DaoSession daoSession, Context context) {
        location = region.getGuideLocation();
        links = RegionLink.get(getMetadata(location, daoSession.getGuideLocationMetadataDao()), daoSession, context);
    }

    private List<GuideLocationMetadata> getMetadata(GuideLocation location, GuideLocationMetadataDao dao) {
        try {
            QueryBuilder<GuideLocationMetadata> query = dao.queryBuilder();
            // Selects the metadata rows whose LocationId equals this location's id.
            query.where(GuideLocationMetadataDao.Properties.LocationId.eq(location.getId()), new WhereCondition[0]);
            return query.list();
        } catch (SQLiteException e) {
            // A database error gives an empty list, so the selection ends up with no links instead
            // of failing.
            return Collections.EMPTY_LIST;
        }
    }

    public Map<String, List<RegionLink>> getLinkMap(Context c) {
        HashMap map = new HashMap();

        Collection<RegionLink> linkData = links;

        for (RegionLink link : linkData) {
            Collection<String> headerData = link.getHeaders(c);

            for (String header : headerData) {

                if (!map.containsKey(header)) {
                    // A link that reports several headers is added under each one. For example,
                    // headers A and B put the same link in both lists.
                    map.put(header, new ArrayList());
                }

                List<RegionLink> list = (List) map.get(header);

                list.add(link);
            }
        }

        // The map is a HashMap, so header order is not kept.
        return map;
    }

    /**
     * Get the titles for the links that this contains. Use max in case the
     * caller does not need all of them
     */
    public Set<String> getNames(int max) {
        Set<String> set = new HashSet();

        int i = 0;

        Collection<RegionLink> linkData = links;

        for (RegionLink obj_name : linkData) {
            set.add(obj_name.getTitle());

            ++i;
            // max counts links visited, not distinct titles, so duplicate titles can leave fewer
            // than max names. A max of 0 or less still adds the first title.
            if (i >= max) {
                break;
            }
        }

        return set;
    }

    public String getSingleName() {
        if (links.isEmpty()) {
            // Callers must make sure links exist first, because an empty selection throws here.
            throw new RuntimeException("No metadata for this region.");
        } else {
            return links.get(0).getTitle();
        }
    }

    /**
     * Opens the only link directly, or shows a list of all links when there
     * are several.
     */
    public void open(int guideId, Context context) {
        // With no links, the method does nothing.
        if (links.size() == 1) {
            links.get(0).open(guideId, context);
        } else if (links.size() > 1) {
            Intent intent = new Intent(context, MultipleLinksActivity.class);
            new GuideParams(guideId).setAsExtras(intent);
            // The whole selection is passed as a serializable extra.
            intent.putExtra("selection", this);
            context.startActivity(intent);
        }
    }
}
