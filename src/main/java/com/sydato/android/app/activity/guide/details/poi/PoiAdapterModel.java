/*
 * Reads POI rows from the guide database for the query given at construction and maps each cursor
 * row to a PoiItem. getItems runs a fresh query on each call, passing the keyword through, and
 * closes the cursor even if reading fails.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.database.Cursor;

import com.sydato.android.model.PoiItem;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of interest of one category from the guide database, all of them or those a search
 * keyword matches.
 */
public class PoiAdapterModel {

    private final Context context;
    private final GuideDatabase guideDb;
    private final PoiQuery poiQuery;
    private final Guide guide;

    public PoiAdapterModel(Context context, GuideDatabase guideDb, PoiQuery poiQuery, Guide guide) {
        this.context = context;
        this.guideDb = guideDb;
        this.poiQuery = poiQuery;
        this.guide = guide;
    }

    public List<PoiItem> getItems(String keyword) {
        List<PoiItem> items = new ArrayList<>();
        Cursor cursor = guideDb.queryGuidePois(poiQuery, keyword);
        try {
            // The snippet column is optional and looked up once. Without it, each item gets a null
            // snippet.
            int snippetIndex = cursor.getColumnIndex("snippet");
            while (cursor.moveToNext()) {
                // Columns are looked up by name on each row, and addToDo is true only when its
                // column holds 1.
                items.add(new PoiItem(
                        cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("label")),
                        snippetIndex < 0 ? null : cursor.getString(snippetIndex),
                        cursor.getString(cursor.getColumnIndex("thumbnail")),
                        cursor.getInt(cursor.getColumnIndex("addToDo")) == 1));
            }
        } finally {
            // Closed in finally so a row that fails to read still releases the cursor.
            cursor.close();
        }
        return items;
    }
}
