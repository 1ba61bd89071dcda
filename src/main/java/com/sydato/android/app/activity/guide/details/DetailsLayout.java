/*
 * Builds the DetailsContext for a guide, event or point of interest and inflates details layouts
 * through it. getContext loads the guide and, when the id is not zero, the record for the type
 * code. It falls back to guide details when the id is 0, the type is unknown or the record is
 * missing. inflate wraps the inflater with that context and installs a TypeFilter built from the
 * context's type string, so layout XML can mark elements with type and exclude attributes.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.activity.Filter;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext;
import com.sydato.android.app.activity.guide.details.poi.PoiDetailsContext;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuidePoi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DetailsLayout {

    public static DetailsContext getContext(Context context, int type, long guideId, long id) {

        Guide guide = (Persistence.GUIDE_SESSION.get(guideId)).getGuideDao().load(guideId);

        // An id of 0 means the guide itself, so no event or point-of-interest lookup is done.
        if (id == 0) {
            return new GuideDetailsContext(context, guide);
        }

        DaoSession session = (Persistence.GUIDE_SESSION.get(guideId));

        // 1: event, 4: limited private event, 2: point of interest
        switch (type) {

            case 1:
                GuideEvent event = session.getGuideEventDao().load(id);
                if (event != null) {
                    return new SessionDetailsContext(context, guide, event);
                }
                break;
            // Limited events are read from the same event table as type 1; only the context class
            // differs.
            case 4:
                GuideEvent limitedEvent = session.getGuideEventDao().load(id);
                if (limitedEvent != null) {
                    return new LimitedSessionDetailsContext(context, guide, limitedEvent);
                }
                break;
            case 2:
                GuidePoi poi = session.getGuidePoiDao().load(id);
                if (poi != null) {
                    return new PoiDetailsContext(context, guide, poi);
                }
                break;
        }

        // Reached for an unknown type or when the record was not found.
        return new GuideDetailsContext(context, guide);
    }

    public static View inflate(Context context, LayoutInflater inflater, ViewGroup parent, int type, long guideId, long id) {
        DetailsContext detailsContext = getContext(context, type, guideId, id);

        return inflate(detailsContext, inflater, parent);
    }

    public static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup parent) {

        // Uses view_details as the default layout.
        return inflate(context, inflater, parent, R.layout.view_details);
    }

    public static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup parent, int layoutId) {

        String filterTypes = context.getType();
        // Wrapping makes the DetailsContext the context that the inflated views receive; the
        // filter is applied to the wrapped inflater only.
        LayoutInflater wrappedInflater = context.wrap(inflater);
        LayoutInterceptor.apply(wrappedInflater, new TypeFilter(filterTypes));
        return wrappedInflater.inflate(layoutId, parent, false);
    }

    /**
     * The type string is split on literal pipes, e.g. "event|session" gives {event, session}. With
     * that set, an element with type="poi" is rejected, one with exclude="session" is rejected,
     * and one with neither attribute is allowed.
     */
    private static class TypeFilter implements Filter {
        private final Set<String> typeSet = new HashSet<>();
        private TypeFilter(@NonNull String filterTypes) {
            typeSet.addAll(Arrays.asList(filterTypes.split("\\|")));
        }

        @Override
        public boolean allow(String name, Context context, AttributeSet attrs) {
            // The null namespace means only unprefixed type and exclude attributes are read.
            String type = attrs.getAttributeValue(null, "type");
            String exclude = attrs.getAttributeValue(null, "exclude");
            if (type != null && !typeSet.contains(type)) return false;
            if (exclude != null && typeSet.contains(exclude)) return false;
            return true;
        }
    }
}
