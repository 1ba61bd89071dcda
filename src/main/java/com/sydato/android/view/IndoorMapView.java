/*
 * Map view over guide regions that installs a comparator matching regions by id, and draws the
 * selected pin with one fixed drawable.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideRegion;

public class IndoorMapView extends MapView<GuideRegion> {

    private static final ValueComparator<GuideRegion> COMPARATOR = new ValueComparator<GuideRegion>() {
        @Override
        public boolean areSame(GuideRegion value1, GuideRegion value2) {
            // Two nulls match, and so does the same instance. Otherwise regions match only when
            // both ids are non-null and equal, so two distinct regions without ids never match.
            if (value1 == null) {
                return (value2 == null);
            }

            if (value1 == value2) {
                return true;
            }

            if (value2 == null) {
                return false;
            }

            if (value1.getId() != null && value2.getId() != null) {
                return value1.getId().equals(value2.getId());
            }

            return false;
        }
    };

    public IndoorMapView(Context context) {
        super(context);
        setComparator(COMPARATOR);
    }

    @Override
    protected Drawable getSelectedPinDrawable() {
        return getResources().getDrawable(R.drawable.pin);
    }
}
