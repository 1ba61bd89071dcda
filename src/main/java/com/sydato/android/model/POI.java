/*
 * A point of interest, built either from one row of the guidebook_poi table or from values the
 * caller already has. Both constructors set type to poi and set title to true only for a non-empty
 * name.
 */
package com.sydato.android.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class POI extends GBObject {
    public int id;
    public String categories;
    public POI(final SQLiteDatabase database, final String poiId) {
        super();
        final String[] columns = new String[]{"id", "name", "description", "label", "locations", "categories", "image", "addToDo", "allowRating"};
        // Looks up the row whose id matches poiId, with poiId passed as a bound argument.
        final Cursor cursor = database.query("guidebook_poi", columns, "id = ?", new String[]{poiId}, null, null, null);
        cursor.moveToFirst();
        // With no matching row, the object keeps its default fields: id 0, null strings and title
        // false.
        if(cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        // The id column is read as text and parsed; idString then holds the same number as a
        // string.
        this.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
        this.idString = new StringBuilder().append(this.id).toString();
        this.type = "poi";
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        if(this.name != null && !this.name.isEmpty()) {
            this.title = true;
        }

        this.description = cursor.getString(cursor.getColumnIndex("description"));
        this.label = cursor.getString(cursor.getColumnIndex("label"));
        // The locations column is stored in the string field locationId.
        this.locationId = cursor.getString(cursor.getColumnIndex("locations"));
        this.categories = cursor.getString(cursor.getColumnIndex("categories"));
        this.image = cursor.getString(cursor.getColumnIndex("image"));
        // Both flags are stored as text, and only an exact "1" counts as true.
        this.addToDo = cursor.getString(cursor.getColumnIndex("addToDo")).equals("1");
        this.allowRating = cursor.getString(cursor.getColumnIndex("allowRating")).equals("1");
        cursor.close();
    }

    public POI(final String name, final String snippet, final String idString, final String catTrack, final String location, final String label) {
        super();
        this.type = "poi";
        this.name = name;
        if(this.name != null && !this.name.isEmpty()) {
            this.title = true;
        }

        this.snippet = snippet;
        this.idString = idString;
        this.catTrack = catTrack;
        this.location = location;
        this.label = label;
    }

    public String description;
    public String image;
    public boolean addToDo;
}
