/*
 * Runs a keyword search over the guide's events, each POI category and locations, and adds one
 * titled section per non-empty result to the multiple-choice view in that order. A cursor with
 * rows is passed on to its section data object. A cursor with no rows is closed here.
 */
package com.sydato.android.view;

import android.content.Context;
import android.database.Cursor;

import com.sydato.android.R;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.LocationSectionData;
import com.sydato.android.model.PoiSectionData;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuidePoiCategory;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

public class MapSearchResultsView extends BaseMapSearchResultsView {

    public MapSearchResultsView(GuideDatabase db, Context context) {
        super(db, context);
    }

    @Override
    protected void searchInternal(String keyword, Guide guide) {
        // Results from the previous keyword are removed before the new sections are added.
        multipleChoiceView.clear();

        // search for events
        Cursor eventCursor = this.db.queryMapEventNames(keyword, guide);
        if (eventCursor.getCount() > 0) {
            String title = this.context.getString(R.string.TITLE_EVENTS);
            EventSectionData sectionData = new EventSectionData(eventCursor, guide);
            this.multipleChoiceView.addSection(title, sectionData);
        } else {
            eventCursor.close();
        }

        // search POIs
        List<GuidePoiCategory> categories = this.categoryDao.loadAll();
        for (GuidePoiCategory category : categories) {
            Cursor poiCursor = this.db.queryMapPoiCategory(keyword, category.getId());
            if (poiCursor.getCount() > 0) {
                String title = category.getName();
                PoiSectionData sectionData = new PoiSectionData(poiCursor);
                this.multipleChoiceView.addSection(title, sectionData);
            } else {
                poiCursor.close();
            }
        }

        // search locations
        Cursor regionCursor = this.db.queryMapLocations(keyword);
        if (regionCursor.getCount() > 0) {
            String title = this.context.getString(R.string.LOCATIONS);
            LocationSectionData sectionData = new LocationSectionData(regionCursor);
            this.multipleChoiceView.addSection(title, sectionData);
        } else {
            regionCursor.close();
        }
    }
}
