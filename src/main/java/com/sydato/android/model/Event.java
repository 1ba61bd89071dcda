/*
 * Event model filled either from search values or from one row of the event table. The first
 * constructor takes strings and parses start and end as ISO 8601 in the given zone. The second
 * looks up the row by id and copies its columns. In both, a null zone falls back to the device
 * default. Fields a constructor does not set keep their defaults; alert starts at NOT_ATTENDING.
 */
package com.sydato.android.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Event extends GBObject {
	public int id;
	public String description;
	public ArrayList<String> tracks = new ArrayList<String>();
	public boolean allDay = false;
	public String startTime;
	public Date startDate;
	public Date endDate;
	public boolean addToSchedule;
	public int guide_id;
    /**
     * Marker values for alert; a new event starts at NOT_ATTENDING (-1).
     */
    public static final int NO_ALERT = 0;
    public static final int NOT_ATTENDING = -1;
	public String image;
	public int alert = NOT_ATTENDING;
	
	public Event(String name, String description, String id, String cat,
			String location, String startTime, String endTime, TimeZone timeZone) {
		this.type = "event";
		this.name = name;
		// The description goes into the inherited snippet; the description field stays null on
		// this path.
		this.snippet =  description;
		this.idString = id;
		this.catTrack = cat;
		this.location = location;
		this.startTime = startTime;

		// Without a zone, the times are read in the device's default zone and an error is logged,
		// once for the start and once for the end.
		if (timeZone!=null)	this.startDate = DateUtil.iso8601ToDate(startTime, timeZone);
		else {
			this.startDate = DateUtil.iso8601ToDate(startTime, TimeZone.getDefault());
			Log.e("Guidebook","no time zone provided while creating events for searchAdapter");
		}
		if (timeZone!=null) this.endDate = DateUtil.iso8601ToDate(endTime, timeZone);
		else {
			this.endDate = DateUtil.iso8601ToDate(endTime, TimeZone.getDefault());
			Log.e("Guidebook","no time zone provided while creating events for searchAdapter");
		}
	}

    public Event(SQLiteDatabase db, TimeZone guideTimeZone, String query){
        // The query string is bound as the id argument rather than pasted into the SQL.
        Cursor eventCursor = db.query("guidebook_event", new String[] 
    	        {"id", "guide_id", "name", "description", "image", "startTime", "endTime", "locations", "addToSchedule", "allowRating", "allday"}, 
    	        "id = ?", new String[] {query}, null, null, null);
        eventCursor.moveToFirst();
        // With no matching row the cursor is closed and the object keeps its defaults: id 0, null
        // name, type unset.
        if (eventCursor.getCount()==0) {
            eventCursor.close();
            return;
        }
        
    	this.type = "event";
    	
        int idColumnIndex = eventCursor.getColumnIndex( "id" );
        // The id is read as text and parsed, so a non-numeric value throws NumberFormatException;
        // idString repeats it as a string.
        this.id = Integer.parseInt( eventCursor.getString( idColumnIndex ) );
        this.idString = "" + id;
        Log.d("Guidebook","Event id: "+id);
        
        int guideIdColumnIndex = eventCursor.getColumnIndex( "guide_id" );
        this.guide_id = Integer.parseInt( eventCursor.getString( guideIdColumnIndex ) );
        
        int nameColumn = eventCursor.getColumnIndex( "name" );
		this.name = eventCursor.getString( nameColumn );
		
		int descriptionColumn = eventCursor.getColumnIndex( "description" );
		this.description = eventCursor.getString( descriptionColumn );
		
		int imageColumn = eventCursor.getColumnIndex( "image" );
		this.image = eventCursor.getString( imageColumn );

		int startTimeColumn = eventCursor.getColumnIndex( "startTime" );
		this.startTime = eventCursor.getString( startTimeColumn );
		if(guideTimeZone != null){
			this.startDate = DateUtil.iso8601ToDate(startTime, guideTimeZone);
		}
		else{
			this.startDate = DateUtil.iso8601ToDate(startTime, TimeZone.getDefault());
		}

		int endTimeColumn = eventCursor.getColumnIndex( "endTime" );
		String endTime = eventCursor.getString( endTimeColumn );
		// Unlike the other constructor, the fallback to the default zone is silent here.
		if(guideTimeZone != null){
			this.endDate = DateUtil.iso8601ToDate(endTime, guideTimeZone);
		}
		else{
			this.endDate = DateUtil.iso8601ToDate(endTime, TimeZone.getDefault());
		}
		
		int locationsColunn = eventCursor.getColumnIndex("locations");
		this.locationId = eventCursor.getString(locationsColunn);
		
		int addToScheduleColumn = eventCursor.getColumnIndex("addToSchedule");
		// Each of the three flags is true only when the stored text is exactly "1".
		this.addToSchedule = eventCursor.getString(addToScheduleColumn).equals("1");
		
		int allowRatingColumn = eventCursor.getColumnIndex("allowRating");
		this.allowRating = eventCursor.getString(allowRatingColumn).equals("1");
		
		int alldayColumn = eventCursor.getColumnIndex("allday");
		this.allDay = eventCursor.getString(alldayColumn).equals("1");
		
		eventCursor.close();
    }
}
